/*
 * Sends app lifecycle tracking events: install, new user, and session begin, extend and end. Each
 * public method starts a thread that builds a base request through TrackingBaseManager, adds an
 * event name and any session fields, calls get, and logs and swallows errors. Session events all
 * send the shared session_id, so begin, extend and end report one session until endSessionRequest
 * clears shared data.
 */
package vn.meldaro.mtracker;

import android.content.Context;

import org.json.JSONObject;

import vn.meldaro.commons.ApiRequest;
import vn.meldaro.utils.ConstMCenter;
import vn.meldaro.utils.GlobalVariableMCenter;
import vn.meldaro.utils.LoggerMCenter;
import vn.meldaro.utils.UtilsMCenter;

/**
 * The Class TrackingManager.
 */
public class TrackingManager {

	/**
	 * send the install notification request
	 * 
	 * @param context
	 *            the context
	 */
	public static void installRequest(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ApiRequest apiRequest = TrackingBaseManager.sendRequestBase(context, "install");
					LoggerMCenter.i("Request_Type", "INSTALL_NOTIFICATION");
					apiRequest.add("event", "install");
					apiRequest.get();
				} catch (Exception e) {
					LoggerMCenter.e("Request_Type", "INSTALL_NOTIFICATION " + e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * new user start and create mid
	 * 
	 * @param context
	 *            the context
	 */
	public static void newUserRequest(Context context) {
		// Returns at once; the result comes back only through the listeners stored in
		// GlobalVariableMCenter.
		new Thread(new NewUserRunnable(context)).start();
	}

	/**
	 * start-session tracking
	 * 
	 * @param context
	 *            the context
	 */
	public static void startSessionRequest(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ApiRequest apiRequest = TrackingBaseManager.sendRequestBase(context,
							"session_begin");
					LoggerMCenter.i("Request_Type", "SESSION_START");
					apiRequest.add("event", "session_begin");
					apiRequest.add("session_id", GlobalVariableMCenter.session_id);

					apiRequest.get();
				} catch (Exception e) {
					LoggerMCenter.w("Request_Type", "SESSION_START " + e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * extend-session tracking
	 * 
	 * @param context
	 *            the context
	 */
	public static void extendSessionRequest(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ApiRequest apiRequest = TrackingBaseManager.sendRequestBase(context,
							"session_extend");
					LoggerMCenter.i("Request_Type", "SESSION_EXTEND");
					apiRequest.add("event", "session_extend");
					// The duration is a fixed constant, not the time measured since the session
					// began.
					apiRequest.add("session_duration", ConstMCenter.SESSION_DURATION_VALUE);
					apiRequest.add("session_id", GlobalVariableMCenter.session_id);
					apiRequest.get();
				} catch (Exception e) {
					LoggerMCenter.w("type", "SESSION_EXTEND " + e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * end-session tracking and clear cache
	 * 
	 * @param context
	 *            the context
	 */
	public static void endSessionRequest(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ApiRequest apiRequest = TrackingBaseManager.sendRequestBase(context,
							"session_end");
					LoggerMCenter.i("Request_Type", "Request_Type");
					apiRequest.add("event", "session_end");
					apiRequest.add("session_id", GlobalVariableMCenter.session_id);

					apiRequest.get();
					// Cleared only after get returns without throwing; on failure the catch skips
					// this, so shared state survives a failed session_end.
					GlobalVariableMCenter.clearData();
				} catch (Exception e) {
					LoggerMCenter.w("Request_Type", "Request_Type "
							+ e.getMessage());
				}

			}
		}).start();
	}

	/**
	 * Runs on the caller's thread and blocks on the network; user_id stays unchanged when the
	 * response parses but has no "uuid" key.
	 */
	static void getMId(ApiRequest apiRequest) {
		try {
			// getResponseText Can throw some type of Exception
			String result = apiRequest.get().getText();
			JSONObject jsonObject = new JSONObject(result);
			// make sure the key exists before reading it
			if (jsonObject.has("uuid")) {
				GlobalVariableMCenter.user_id = jsonObject.getString("uuid");
			}

		} catch (Exception e) {
			// Any failure to fetch or parse falls back to an id from UtilsMCenter.getUserId; the
			// user listener hears of failure only if that also throws.
			try {
				GlobalVariableMCenter.user_id = UtilsMCenter.getUserId();
			} catch (Exception e1) {
				GlobalVariableMCenter.userListener.onFailed();
				e1.printStackTrace();
			}
		}
	}
}
