/*
 * Sends two kinds of analytics events to Webconfig.TRACKING_EVENT as JSON POST bodies through
 * Volley. A "game_login" event carries the user's server token, and a "new_device" event describes
 * the device. trackingGameLogin is the usual entry point: when the server's reply holds a "warn"
 * object, the device event is sent next. Each call builds its own request queue and hands it to
 * NetworkUtility.stopWhenFinished. Errors are only logged, and nothing is returned to the caller.
 */
package vn.zalvonor.sdk.tracking;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import vn.zalvonor.sdk.log.Logger;
import vn.zalvonor.sdk.utils.NetworkUtility;
import vn.zalvonor.sdk.utils.User;
import vn.zalvonor.sdk.utils.Webconfig;

public class TrackingEvents {
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static TrackingEvents instance;

	private TrackingEvents() {

	}

	public static TrackingEvents getInstance() {

		if (instance == null) {
			instance = new TrackingEvents();
		}
		return instance;
	}

	public void trackingDevice(Context context) {
		// ANDROID_ID from secure settings identifies the device in the event body.
		String device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String model = Build.MODEL;
		String brand = Build.BRAND;
		String os = "android";
		String os_version = Build.VERSION.RELEASE;

		RequestQueue queue;
		try {
			// Creating the queue can throw or run out of memory; in either case the event is
			// dropped after logging.
			queue = Volley.newRequestQueue(context, null);
		} catch (Exception e1) {
			Log.e("Erros", "Erros network : " + e1);
			return;
		} catch (OutOfMemoryError outofmem) {
			Log.e("Erros", "Erros OutofMemmory : " + outofmem);
			return;
		}

		String apiTrackingEvent = Webconfig.TRACKING_EVENT;
		// The anonymous subclass supplies the JSON body from values captured here, and getBody
		// rebuilds the bytes each time Volley asks for them, including on retries.
		StringRequest myReq = new StringRequest(Method.POST, apiTrackingEvent, trackingDeviceSucceed(context), trackingDeviceFailed()) {

			// for post request

			@Override
			public String getBodyContentType() {
				return "application/json";
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				return getTrackingEvent(device_id, model, brand, os, os_version);
			}

		};
		// The first attempt waits 60000 ms. With multiplier 1, each retry adds the current timeout
		// again, so the waits are 120 s and then 240 s, three attempts in all.
		myReq.setRetryPolicy(new DefaultRetryPolicy(60000, 2, 1f));
		NetworkUtility.stopWhenFinished(queue);
		queue.add(myReq);

	}

	private Response.Listener<String> trackingDeviceSucceed(final Context context) {
		return new Response.Listener<String>() {
			// The server's reply to a device event is ignored.
			@Override
			public void onResponse(String response) {

			}
		};
	}

	private Response.ErrorListener trackingDeviceFailed() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				Logger.d("tracking", "Error: " + error.toString());
			}
		};
	}

	private byte[] getTrackingEvent(String device_id, String model, String brand, String os, String os_version) {
		// Stays null if building the JSON fails, and Volley then sends the request with no body.
		byte[] trackingEvent = null;
		JSONObject objectJSON;
		try {
			objectJSON = new JSONObject();
			// The body has the form
			// {"type":"new_device","device":{"id":…,"model":…,"brand":…,"os":"android","os_version":…}}.
			objectJSON.put("type", "new_device");

			JSONObject jsonDevice = new JSONObject();
			jsonDevice.put("id", device_id);
			jsonDevice.put("model", model);
			jsonDevice.put("brand", brand);
			jsonDevice.put("os", os);
			jsonDevice.put("os_version", os_version);
			objectJSON.put("device", jsonDevice);
			Logger.d("Tracking", "-------------" + objectJSON.toString());
			// getBytes without a charset uses the platform default, which is UTF-8 on Android.
			trackingEvent = objectJSON.toString().getBytes();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return trackingEvent;
	}

	public void trackingGameLogin(final Context context) {
		// The token is read once, before the request is built, so the body carries the value
		// current at call time.
		final String token = User.getTokenServerReturn(context);
		RequestQueue queue = Volley.newRequestQueue(context, null);
		String apiTrackingEvent = Webconfig.TRACKING_EVENT;
		StringRequest myReq = new StringRequest(Method.POST, apiTrackingEvent, gameLoginSucceed(context), gameLoginFailed()) {

			// for post request

			@Override
			public String getBodyContentType() {
				return "application/json";
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				return getTrackingGameLogin(token);
			}

		};
		myReq.setRetryPolicy(new DefaultRetryPolicy(60000, 2, 1f));
		NetworkUtility.stopWhenFinished(queue);
		queue.add(myReq);

	}

	private Response.Listener<String> gameLoginSucceed(final Context context) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jObject = new JSONObject(response);
					// getJSONObject throws when "warn" is absent or not an object, and the empty
					// catch then skips the device event; a reply that is not JSON is skipped the
					// same way.
					JSONObject objectWarn = jObject.getJSONObject("warn");
					if (objectWarn != null) {
						// The same Context is reused to send the follow-up device event.
						trackingDevice(context);
					}
				} catch (Exception e) {
				}

			}
		};
	}

	private Response.ErrorListener gameLoginFailed() {

		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				Log.d("tracking", "Error: " + error.toString());
			}
		};
	}

	private byte[] getTrackingGameLogin(String access_token) {
		byte[] trackingEvent = null;
		JSONObject objectJSON;
		try {
			objectJSON = new JSONObject();
			objectJSON.put("type", "game_login");
			// The body has the form {"type":"game_login","access_token":<token>}.
			objectJSON.put("access_token", access_token);
			Log.d("Tracking", "------------- game_login");
			trackingEvent = objectJSON.toString().getBytes();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return trackingEvent;
	}
}
