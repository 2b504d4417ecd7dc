package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for Google Cloud Messaging's client: registering gives this app an id for its
 * senders, the same one each time.
 */
public class GoogleCloudMessaging {
	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds.length == 0 || senderIds[0] == null) {
			throw new IOException("INVALID_SENDER");
		}
		// The id is computed locally from package and senders, while GCM asks Google's servers for
		// it.
		return "APA91" + Integer.toHexString((context.getPackageName() + "/" + String.join(",", senderIds)).hashCode());
	}
}
