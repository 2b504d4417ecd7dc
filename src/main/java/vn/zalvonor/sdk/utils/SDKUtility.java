/*
 * Starts the SDK for an activity. initialize replaces any previous instance with a new one whose
 * constructor sets up the web domain, Facebook permissions, device tracking and an MCenter with
 * logging, push and tracking turned on. When MCenter later reports its id through the user
 * listener, auto-login runs with the stored activity, listener and client id. unRegisterSDK stops
 * the most recently created MCenter.
 */
package vn.zalvonor.sdk.utils;

import android.app.Activity;
import android.util.Log;

import vn.meldaro.MCenter;
import vn.meldaro.interfaces.UserListener;
import vn.zalvonor.sdk.facebook.LoginFaceBook;
import vn.zalvonor.sdk.interfaces.AutoLoginListener;
import vn.zalvonor.sdk.tracking.TrackingEvents;

public class SDKUtility {
	private static SDKUtility instance;
	/**
	 * Static, so unRegisterSDK reaches the MCenter of the latest initialize without needing the
	 * instance.
	 */
	private static MCenter mCenter;
	private AutoLoginListener mAutoLoginListener;
	private Activity mActivity;
	private String mClientId;

	
	private UserListener userListener = new UserListener() {

		@Override
		public void onGetMId(String newUserImformation) {
			Log.e("UserImformation", "UserImformation : " + newUserImformation);
			AutoLoginManager.getInstance().autoLogin(mActivity,mAutoLoginListener, mClientId);
		}

		@Override
		public void onFailed() {

		}

	};
	private SDKUtility(Activity aActivity, AutoLoginListener autoLoginListener,
			String clientId) {
		this.mActivity = aActivity;
		this.mAutoLoginListener = autoLoginListener;
		this.mClientId = clientId;
		// Initialize web config
		Webconfig.initDomain(mActivity);
		LoginFaceBook.setFacebookPermissions(aActivity);
		TrackingEvents.getInstance().trackingDevice(aActivity);
		mCenter = new MCenter(aActivity);
	
		mCenter.allowWriteLog(true);
		mCenter.enablePushNotification(true);
		mCenter.enableTracking(true);
		// Other exceptions from setUserListener are ignored and start-up goes on; an
		// OutOfMemoryError returns before onStart, so MCenter is never started.
		try {
			mCenter.setUserListener(userListener);
		} catch (Exception e) {
		}catch (OutOfMemoryError e) {
			 Log.e("OutOfMemoryError","OutOfMemoryError");
			return;
		}
		//Start M-Center
		mCenter.onStart();
	}

	public static SDKUtility initialize(Activity aActivity,
			AutoLoginListener autoLoginListener) {
		instance = null;
		String clientId = ConfigUtils.getClientId(aActivity);
		instance = new SDKUtility(aActivity, autoLoginListener, clientId);
		return instance;
	}
	
	//Unregister M-Center
	public static void unRegisterSDK(){
        if(mCenter!=null){
            mCenter.onStop();
        }

	}
}
