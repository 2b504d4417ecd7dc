package com.facebook.widget;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Facebook app's share dialog: each share presented is printed and kept in
 * {@link #presented} as "name link picture caption".
 */
public class FacebookDialog {
	public static final List<String> presented = new CopyOnWriteArrayList<String>();

	private final String share;

	FacebookDialog(String share) {
		this.share = share;
	}

	/**
	 * Only records and prints the share, unlike the Facebook SDK, which opens the Facebook app's
	 * share screen.
	 */
	public void present() {
		presented.add(share);
		System.out.println("share " + share);
	}

	public static class ShareDialogBuilder {
		private String name;
		private String link;
		private String picture;
		private String caption;

		public ShareDialogBuilder(Activity activity) {
		}

		public ShareDialogBuilder setName(String name) {
			this.name = name;
			return this;
		}

		public ShareDialogBuilder setLink(String link) {
			this.link = link;
			return this;
		}

		public ShareDialogBuilder setPicture(String picture) {
			this.picture = picture;
			return this;
		}

		public ShareDialogBuilder setCaption(String caption) {
			this.caption = caption;
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog(name + " " + link + " " + picture + " " + caption);
		}
	}
}
