package vn.meldaro.interfaces;

import android.os.Bundle;

/**
 * This listener can be implemented when you want to handle the event when when
 * received a push message
 */

public interface PushMessageListener {
	/**
	 * OnMessageReceive - the interface's method to be callback method
	 *
	 * @param bundle
	 */
	void onPushMessageReceive(Bundle bundle);
}
