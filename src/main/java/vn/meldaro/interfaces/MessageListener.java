package vn.meldaro.interfaces;

import android.content.Context;
import android.content.Intent;

/**
 * Callbacks for push messages, given the Android context and intent involved.
 */
public interface MessageListener {

    /**
     * message displayed
     */
    public void onMessageDisplay(Context context, Intent intent);

    /**
     * call back from open intent
     *
     * @param context
     * @param intent
     */
    public void onMessageReceived(Context context, Intent intent);

}
