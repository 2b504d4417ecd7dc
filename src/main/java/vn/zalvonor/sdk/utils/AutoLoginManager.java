/*
 * Signs a device in as a guest on the SDK server and hands the resulting User to an
 * AutoLoginListener. autoLogin reads the stored access token. With no token it loads the
 * guest-login page in a hidden WebView, catches the redirect that carries a new token, stores it
 * and continues; with a token it goes straight to getGuestId. getGuestId sends a GET to the "me"
 * URL on a one-request Volley queue. Its success listener parses the user id and any linked
 * Google, Facebook or SGN accounts, while a 404 sends control back to the WebView login.
 */
package vn.zalvonor.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import vn.zalvonor.sdk.interfaces.AutoLoginListener;
import vn.zalvonor.sdk.log.Logger;
import vn.zalvonor.sdk.tracking.TrackingEvents;

public class AutoLoginManager {
	/**
	 * Created on the first getInstance call and then reused; the class holds no other state.
	 */
	private static AutoLoginManager instance = null;
	private static final String TAG = AutoLoginManager.class.getName();

	private AutoLoginManager() {

	}

	public static AutoLoginManager getInstance() {
		if (instance == null) {
			instance = new AutoLoginManager();
		}
		return instance;
	}

	/**
	 * Each call builds its own request queue, which stopWhenFinished shuts down after this single
	 * request. The retry policy sets a 10000 ms timeout and one retry, with Volley's default
	 * backoff multiplier.
	 */
	private void getGuestId(final Context context, final String token,
			final AutoLoginListener autoLoginListener) {
		RequestQueue queue = Volley.newRequestQueue(context,null);
		String newUrl = UrlUtility.getGuestIdUrl(token);
		final StringRequest myReq = new StringRequest(Method.GET, newUrl,
				getGuestIdSuceed(context, token, autoLoginListener),
				getGuestIdFailed(context, autoLoginListener)) {
		};
		myReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Registered before add, so the stop listener is already in place when the request
		// finishes.
		NetworkUtility.stopWhenFinished(queue);
		queue.add(myReq);
	}

	/**
	 * Returns null when "gg_id" reads as "null" (a JSON null reads back that way), when "gg_id",
	 * "gg_info" or "gg_token" is missing, or when the picture is rejected as a URL. Birthday
	 * starts as the current time and is replaced only by a value that parses with "MM/dd/yyyy".
	 */
	private GoogleAccountInfo getInfoGoogle(JSONObject jsonObject) {
		GoogleAccountInfo ggAccount = null;
		try {
			if (!jsonObject.getString("gg_id").equals("null")) {
				String googleId = jsonObject.getString("gg_id");
				JSONObject googleInfo = jsonObject.getJSONObject("gg_info");
				String ggPicture = getInfoJson(googleInfo, "picture");
				String ggName = getInfoJson(googleInfo, "name");
				String ggGender = getInfoJson(googleInfo, "gender");
				String ggBirthday = getInfoJson(googleInfo, "birthday");
				Date birthday = new Date();
				if (ggBirthday != null) {
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"MM/dd/yyyy");
					try {
						birthday = dateFormat.parse(ggBirthday);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

				String ggToken = jsonObject.getString("gg_token");
				try {
					ggAccount = new GoogleAccountInfo(ggToken, googleId, ggName,
							birthday, ggGender, ggPicture);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ggAccount;

	}

	/**
	 * Same parsing as getInfoGoogle, over the "fb_id", "fb_info" and "fb_token" keys.
	 */
	private FacebookAccountInfo getInfoFacebook(JSONObject jsonObject) {
		FacebookAccountInfo faceAccount = null;
		try {
			if (!jsonObject.getString("fb_id").equals("null")) {
				String fb_Id = jsonObject.getString("fb_id");
				
				JSONObject fbInfo = jsonObject.getJSONObject("fb_info");
				String fbPicture = getInfoJson(fbInfo, "picture");
				String fbName = getInfoJson(fbInfo, "name");
				String fbGender = getInfoJson(fbInfo, "gender");
				String fbBirthday = getInfoJson(fbInfo, "birthday");
				Date birthday = new Date();
				if (fbBirthday != null) {
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"MM/dd/yyyy");
					try {
						birthday = dateFormat.parse(fbBirthday);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

				String fbToken = jsonObject.getString("fb_token");
				try {
					faceAccount = new FacebookAccountInfo(fbToken, fb_Id, fbName,
							birthday, fbGender, fbPicture);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return faceAccount;
	}
	
	/**
	 * Reads "linked_user" as an object with "id", "email" and "phone"; a "null" value, or any
	 * missing field, gives null.
	 */
	private SgnAccountInfo getInfoSGN(JSONObject jsonObject) {
		SgnAccountInfo sgnAccount = null;
		try {
			if (!jsonObject.getString("linked_user").equals("null")) {
				JSONObject sgnInfo = jsonObject.getJSONObject("linked_user");
				String sgn_Id = sgnInfo.getString("id");
				String sgn_email=sgnInfo.getString("email");
				String sgn_phone=sgnInfo.getString("phone");
				sgnAccount = new SgnAccountInfo(sgn_Id,sgn_email,sgn_phone);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return sgnAccount;
	}

	/**
	 * The check is a text search over the whole serialized object, so it can pass for a key that
	 * appears only as a value; getString then throws, the exception is printed and null is
	 * returned. For {"name":"picture"} and key "picture", the result is null.
	 */
	private String getInfoJson(JSONObject json, String key) {
		String data = null;
		if (json.toString().contains(key)) {
			try {
				data = json.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * On success the server user id is saved under USER_ID_SERVER_RETURN and a login event is
	 * tracked, even when there is no listener. A missing "_id" or "is_first_guest" lands in the
	 * JSON catch, so the listener gets neither onSucceed nor onFail.
	 */
	private Response.Listener<String> getGuestIdSuceed(
			final Context context, final String token,
			final AutoLoginListener autoLoginListener) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String userId = jsonObject.getString("_id");
					boolean isFirstGuest = jsonObject
							.getBoolean("is_first_guest");
					GoogleAccountInfo ggAccount = getInfoGoogle(jsonObject);
					FacebookAccountInfo fbAccount = getInfoFacebook(jsonObject);
					SgnAccountInfo sgnAccount=getInfoSGN(jsonObject);
					SharedPreferences sharedPre = PreferenceManager
							.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editor = sharedPre.edit();
					editor.putString("USER_ID_SERVER_RETURN", userId);
					editor.commit();
					TrackingEvents.getInstance().trackingGameLogin(context);
					if (autoLoginListener != null) {

						User user = new User();
						user.setUserId(userId);
						user.setAccessToken(token);
						user.setGoogleInfo(ggAccount);
						user.setfaceBookInfo(fbAccount);
						user.setFirstGuest(isFirstGuest);
						user.setSgnInfo(sgnAccount);
						// A user with no linked Google, Facebook or SGN account is marked as a
						// guest.
						if (ggAccount==null&&fbAccount==null&&sgnAccount==null) {
							user.setGuest(true);
						}
						autoLoginListener.onSucceed(user);
					}
				} catch (JSONException e) {
					Log.e("Lỗi" + "GuestLogin",
							"Lỗi" + "GuestLogin : " + e.toString());
				}
			}
		};
	}

	/**
	 * An HTTP 404 from "me" starts a fresh guest login to get a new token, and its result goes to
	 * the listener; any other failure is reported to the listener, when there is one.
	 */
	private Response.ErrorListener getGuestIdFailed(final Context context,
			final AutoLoginListener autoLoginListener) {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.e(TAG, "VolleyError : " + error.getMessage());
				if (error.networkResponse != null
						&& error.networkResponse.statusCode == 404) {
					getAccessTokenAndUserId(context,autoLoginListener);
				} else if (autoLoginListener != null) {
					autoLoginListener.onFail();
				}
			}
		};
	}

	/**
	 * Each call creates a new hidden WebView with JavaScript on. Only a navigation whose URL
	 * starts with the configured redirect URI is intercepted; with an empty redirect URI every
	 * navigation proceeds normally and no token is captured.
	 */
	private void getAccessTokenAndUserId(final Context context,
			final AutoLoginListener autoLoginListener) {
		final SharedPreferences sharedPre = PreferenceManager
				.getDefaultSharedPreferences(context);
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVisibility(View.GONE);
		// Get the guest login url.
		String url = UrlUtility.getGuestLoginUrl(context);
		webView.loadUrl(url);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String redirectUri = ConfigUtils.getRedirectUri(context);
				if (TextUtils.isEmpty(redirectUri)) {
					return super.shouldOverrideUrlLoading(view, url);
				} else if (url.startsWith(redirectUri)) {
					view.stopLoading();

					// The token is stored before getGuestId runs, so a later autoLogin reuses it
					// instead of opening the login page again.
					String newToken = UrlUtility.extractAccessToken(url);

					SharedPreferences.Editor editor = sharedPre.edit();
					editor.putString("ACCESS_TOKEN_SERVER_RETURN", newToken);
					editor.commit();
					getGuestId(context, newToken, autoLoginListener);
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
		});

	}

	/**
	 * A token that is blank after trimming counts as absent, and only its length is logged.
	 */
	public void autoLogin(final Context context,
			final AutoLoginListener autoLoginListener, final String clientId) {
		SharedPreferences sharedPre = PreferenceManager
				.getDefaultSharedPreferences(context);
		String token = sharedPre.getString("ACCESS_TOKEN_SERVER_RETURN", "");
		Logger.d(TAG, "ACCESS_TOKEN_SERVER_RETURN : " + token.length());
		if (TextUtils.isEmpty(token.trim())) {
			getAccessTokenAndUserId(context, autoLoginListener);
		} else {
			getGuestId(context, token, autoLoginListener);
		}
	}
}
