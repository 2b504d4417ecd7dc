/*
 * Turns GCM's registration and message intents into abstract callbacks for a subclass.
 * IntentService runs onHandleIntent on one worker thread, one intent at a time, so callbacks never
 * overlap and may block. Registration results update the id kept by GCMRegistrar before the
 * callback runs, so a callback that reads the store sees the new value.
 */
package vn.meldaro.mgcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

/**
 * Handles the intents GCMBroadcastReceiver passes on, one at a time off the main thread, and turns
 * them into the callbacks below.
 */
public abstract class GCMBaseIntentService extends IntentService {
	private static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

	/**
	 * The sender ids only name the worker thread; MCenter registers through GoogleCloudMessaging.
	 */
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + Arrays.toString(senderIds));
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onDeletedMessages(Context context, int total);

	public abstract void onError(Context context, String errorId);

	/**
	 * Called for SERVICE_NOT_AVAILABLE before onError; true asks for a retry.
	 */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		// Intents with any action other than the two handled below are dropped without a callback.
		String action = intent.getAction();
		if (ACTION_REGISTRATION.equals(action)) {
			String registrationId = intent.getStringExtra("registration_id");
			String unregistered = intent.getStringExtra("unregistered");
			String error = intent.getStringExtra("error");
			// Only the first extra present is handled, in the order registration id, unregistered,
			// error; an intent with none of them does nothing.
			if (registrationId != null) {
				GCMRegistrar.setRegistrationId(context, registrationId);
				onRegistered(context, registrationId);
			} else if (unregistered != null) {
				// Stores an empty id, which getRegistrationId reports as no registration.
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, unregistered);
			} else if (error != null) {
				// No retry is scheduled here, so the error is reported either way.
				if (ERROR_SERVICE_NOT_AVAILABLE.equals(error))
					onRecoverableError(context, error);
				onError(context, error);
			}
		} else if (ACTION_RECEIVE.equals(action)) {
			// Any other message type, or none at all, is treated as an ordinary message.
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				int total = 0;
				try {
					// parseInt(null) also throws NumberFormatException, so a missing count gives
					// 0; a count of '5' gives 5.
					total = Integer.parseInt(intent.getStringExtra("total_deleted"));
				} catch (NumberFormatException e) {
					// absent or not a number: 0
				}
				onDeletedMessages(context, total);
			} else {
				onMessage(context, intent);
			}
		}
	}
}
