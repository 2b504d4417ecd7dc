package vn.meldaro.abstracts;

import android.content.Context;
import android.content.Intent;

/**
 * Callbacks for push messages: one when a message arrives, one when it is shown as a dialog.
 */
public abstract class MessageAbstract {
	/**
	 * Message receiver
	 * @param context
	 * @param intent
	 */
	public abstract void onMessageReceived(Context context,Intent intent);
	/**
	 * Message will display to dialog
	 * @param context
	 * @param intent
	 */
	public abstract void onMessageDisplay(Context context,Intent intent);
}
