/*
 * Maps package broadcasts to tracking calls: added and install actions go to the installed
 * request, replaced and changed to the updated request, removed to the removed request, and any
 * other action is ignored.
 */
package vn.meldaro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import vn.meldaro.utils.DeviceInfoUtility;

public class AppManagerReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_PACKAGE_ADDED)
					|| action.equals(Intent.ACTION_PACKAGE_INSTALL)) {
				DeviceInfoUtility.appInstalledRequest(context, intent);
			} else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)
					|| action.equals(Intent.ACTION_PACKAGE_CHANGED)) {
				DeviceInfoUtility.appUpdatedRequest(context, intent);
			} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
				DeviceInfoUtility.appRemovedRequest(context, intent);
			}
		} catch (Exception e) {
			// Any exception from the dispatch is printed and swallowed, so the broadcast always
			// completes.
			e.printStackTrace();
		}
		
	}
}
