/*
 * Forwards each GCM broadcast to GCMIntentService by rewriting the intent's target component and
 * starting the service with the same action and extras.
 */
package vn.meldaro.mgcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import vn.meldaro.services.GCMIntentService;

/**
 * Receives GCM's RECEIVE and REGISTRATION broadcasts and hands each one to GCMIntentService.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.setClass(context, GCMIntentService.class);
		context.startService(intent);
	}
}
