package vn.zalvonor.sdk.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import vn.zalvonor.sdk.subclass.SGNImpl;
import vn.zalvonor.sdk.utils.SDKUtility;
import vn.zalvonor.sdk.utils.User;

public interface SGN {
	/**
	 * Holds one SGN for the process. initialize must report success before getInstance is called.
	 */
	public class Factory {
		private static SGN instance = null;
		private static boolean initialized = false;

		/**
		 * initialized is set only on success, so after onFail getInstance keeps throwing.
		 */
		public static void initialize(Activity activity, final vn.zalvonor.sdk.interfaces.AutoLoginListener listener) {
			SDKUtility.initialize(activity, new AutoLoginListener() {

				@Override
				public void onSucceed(User user) {
					initialized = true;
					listener.onSucceed(user);
				}

				@Override
				public void onFail() {
					listener.onFail();

				}
			});
		}
		
		/**
		 * Throws IllegalStateException until initialize succeeds. The first call's activity,
		 * listener and state build the instance, and later calls ignore their arguments.
		 */
		public static SGN getInstance(Activity activity, SGNListener listener,
				Bundle savedInstanceState) {
			if (!initialized) {
				throw new IllegalStateException("Not initialized yet");
			}
			if (instance == null) {
				instance = new SGNImpl(activity, listener, savedInstanceState);
			}
			return instance;
		}
	}
        

	/**
	 * Enable or disable logging.
	 */
	public void setLogEnabled(boolean enabled);

	/**
	 * Show the login window.
	 */
	public void showLogin(Boolean switchUser);

	/**
	 * Show the profile window.
	 */
	public void showProfile();

	/**
	 * Show the payment screen with the given payload.
	 */
	public void showPayment(String payload);

	/**
	 * Share a link on facebook.
	 */
	public void shareFaceBook(String name, String link, String caption,
			String picture);

	/**
	 * Invite facebook friends.
	 */
	public void inviteFaceBook(String message);

	/**
	 * Post a photo on facebook.
	 */
	public void postPhotoWall(Bundle params);

	/**
	 * Post a photo on facebook.
	 */
	public void postPhotoWallFacebook(String url, Bitmap image, String message);

	/**
	 * Activity.onResume
	 */
	public void onResume();

	/**
	 * Activity.onPause
	 */
	public void onPause();

	/**
	 * Activity.onStop
	 */
	public void onStop();

	/**
	 * Activity.onSaveInstanceState
	 */
	public void onSaveInstanceState(Bundle savedInstanceState);

	/**
	 * Activity.onActivityResult
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * Activity.onDestroy
	 */
	public void onDestroy();

}
