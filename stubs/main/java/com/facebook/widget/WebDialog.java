package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

/**
 * Stand-in for Facebook's requests dialog: the dialog shown last waits in {@link #latest} until
 * the person answers it with {@link #complete} or {@link #cancel}.
 */
public class WebDialog {
	public static WebDialog latest;

	private final Bundle params;
	private final OnCompleteListener listener;

	WebDialog(Bundle params, OnCompleteListener listener) {
		this.params = params;
		this.listener = listener;
	}

	/**
	 * Only stores this dialog in latest and prints its parameters, unlike the Facebook SDK, which
	 * shows a web dialog for the person to answer.
	 */
	public void show() {
		latest = this;
		System.out.println("dialog requests " + params);
	}

	public Bundle getParams() {
		return params;
	}

	/** The person sends the requests; values hold "request" and "to[0]", "to[1]" and so on. */
	public void complete(Bundle values) {
		latest = null;
		listener.onComplete(values, null);
	}

	public void cancel() {
		latest = null;
		listener.onComplete(null, new FacebookOperationCanceledException("User canceled the dialog"));
	}

	public static class RequestsDialogBuilder {
		private final Bundle params;
		private OnCompleteListener listener;

		public RequestsDialogBuilder(Context context, Session session, Bundle params) {
			this.params = params;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(params, listener);
		}
	}

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}
}
