/*
 * Completes a Facebook login once the session opens. On OPENED it checks the publish permissions
 * and, if any is missing, requests the whole list and waits. The listener is notified on OPENED
 * when nothing was requested, or on OPENED_TOKEN_UPDATED. A CLOSED state closes the session, and
 * all other states and the exception argument are ignored.
 */
package vn.zalvonor.sdk.facebook;

import android.app.Activity;
import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;

import java.util.List;

import vn.zalvonor.sdk.interfaces.LoginListener;
import vn.zalvonor.sdk.log.Logger;

final class FBSessionStatusCallback implements Session.StatusCallback {

	private static final String TAG = "FBSessionStatusCallback";
	private final LoginListener listener;
	List<String> publishPermissions;
	Activity activity;

	public FBSessionStatusCallback(LoginListener listener,List<String> publishPermissions,Activity activity) {
		this.listener = listener;
		this.publishPermissions = publishPermissions;
		this.activity =activity;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		Logger.d(TAG, "Session opened: " + session.isOpened());
		Logger.d(TAG, "Session state: " + state);
		if (state == SessionState.OPENED) {
			boolean didRequestPublish = false;
			// With an empty publishPermissions list the loop does not run and the listener is
			// notified at once.
			for (String permission : publishPermissions) {
				if (!session.isPermissionGranted(permission)) {
					Log.d(TAG,
							"Requesting publishing permissions");
					session.requestNewPublishPermissions(new Session.NewPermissionsRequest(activity,
							publishPermissions));
					didRequestPublish = true;
					break;
				}
			}
			Logger.d(TAG, "didRequestPublish: " + didRequestPublish);
			if (!didRequestPublish) {
				listener.onFinishFacebookLogin(session);
			}
		} else { 
			if (state == SessionState.OPENED_TOKEN_UPDATED) {		
				listener.onFinishFacebookLogin(session);
			} else {	
				if (state == SessionState.CLOSED) {
					session.close();
				}
			}
		}
	}
}
