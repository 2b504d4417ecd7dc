/*
 * Static helpers shared by MCenter: loading keys from assets into GlobalVariableMCenter, mapping
 * event types to endpoints, fetching the sender through ApiRequest, and reading device and app
 * details. Device getters wrap the platform call and turn both null results and exceptions, such
 * as a SecurityException for a missing permission, into an empty string. Methods that touch the
 * network block and must run off the main thread.
 */
package vn.meldaro.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;
import java.util.UUID;

import vn.meldaro.commons.ApiRequest;

/**
 * Helpers for MCenter: config, endpoints and device details. A device value that can't be read
 * (no permission, no radio) is given as "".
 */
public class UtilsMCenter {
	private static final String TAG = "UtilsMCenter";
	private static final String PROPERTIES_FILE = "mcenter.properties";
	private static final int TIMEOUT = 15 * 1000;

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * Reads access_key and secret from the assets file mcenter.properties, only into globals that
	 * are still empty, so values set through MCenter.setAccessKeysAndSecret win.
	 */
	public static void loadProperties(Context context) {
		// Both keys already set means nothing to load; if only one is set, the file is still read
		// to fill the other.
		if (!isEmpty(GlobalVariableMCenter.access_key) && !isEmpty(GlobalVariableMCenter.secret))
			return;
		Properties properties = new Properties();
		try {
			InputStream in = context.getAssets().open(PROPERTIES_FILE);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A missing or unreadable file is only logged; the globals keep whatever they held.
			LoggerMCenter.e(TAG, "Can't read " + PROPERTIES_FILE + ": " + e.getMessage());
			return;
		}
		if (isEmpty(GlobalVariableMCenter.access_key))
			GlobalVariableMCenter.access_key = properties.getProperty(ConstMCenter.ACCESS_KEY);
		if (isEmpty(GlobalVariableMCenter.secret))
			GlobalVariableMCenter.secret = properties.getProperty("secret");
	}

	/**
	 * The endpoint for a request type, or null for a type it doesn't know.
	 */
	public static String getApi(String type) {
		// Several event types share one endpoint: both message events go to PUSH_MESSAGE, and
		// every session and app event goes to TRACK.
		if (ConstMCenter.NEW_USER.equals(type))
			return ConstMCenter.TRACK_START;
		if (ConstMCenter.REGISTRATION.equals(type))
			return ConstMCenter.REGISTRATION_ID;
		if (ConstMCenter.MSG_OPEN.equals(type) || ConstMCenter.MSG_RECEIVE.equals(type))
			return ConstMCenter.PUSH_MESSAGE;
		if (ConstMCenter.SESSION_START.equals(type) || ConstMCenter.SESSION_END.equals(type)
				|| ConstMCenter.SESSION_EXTEND.equals(type)
				|| ConstMCenter.INSTALL_NOTIFICATION.equals(type)
				|| ConstMCenter.INSTALLED_APP.equals(type) || ConstMCenter.NEW_APP.equals(type)
				|| ConstMCenter.REMOVED_APP.equals(type) || ConstMCenter.UPDATED_APP.equals(type))
			return ConstMCenter.TRACK;
		return null;
	}

	/**
	 * Asks the server for the active sender; the answer is JSON with "sender".
	 */
	public static String getSenderId(Context context) throws IOException {
		// Loads the keys first, so the access key is present even when nothing set it earlier.
		loadProperties(context);
		ApiRequest apiRequest = new ApiRequest(ConstMCenter.ACTIVE_SENDER);
		apiRequest.add(ConstMCenter.ACCESS_KEY, GlobalVariableMCenter.access_key);
		// The JSON text is returned as is; picking the sender out of it is left to the caller.
		return apiRequest.get().getText();
	}

	/**
	 * A locally made user id, for when the server gives none.
	 */
	public static String getUserId() {
		// A new random UUID on every call; nothing is stored, so callers must keep the value
		// themselves.
		return UUID.randomUUID().toString();
	}

	public static boolean checkPlayServices(Activity activity) {
		// 0 is ConnectionResult.SUCCESS
		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		// Any other code, including one the user could resolve, counts as unavailable here.
		if (result != 0)
			LoggerMCenter.i(TAG, "Google Play services unavailable: " + result);
		return result == 0;
	}

	/**
	 * Whether GoogleCloudMessaging has a method of that name.
	 */
	public static boolean checkExistMethod(String name) {
		// getMethods covers public methods, inherited ones included, and the match is on the name
		// alone, so any overload counts.
		for (Method method : GoogleCloudMessaging.class.getMethods()) {
			if (method.getName().equals(name))
				return true;
		}
		return false;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both mean offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/** The app's versionName. */
	public static String getPackageVersion(Context context) {
		try {
			// NameNotFoundException and any other failure give an empty string.
			return notNull(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			return "";
		}
	}

	/** Settings.Secure.ANDROID_ID */
	public static String getDeviceId(Context context) {
		return notNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	public static String getImei(Context context) {
		try {
			return notNull(telephony(context).getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMacAdress(Context context) {
		try {
			WifiManager manager = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			return notNull(manager.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getCarrier(Context context) {
		try {
			return notNull(telephony(context).getNetworkOperatorName());
		} catch (Exception e) {
			return "";
		}
	}

	/** The name of the device's first Google account. */
	public static String getEmail(Context context) {
		try {
			// Only the first account of type com.google is used; no such account gives an empty
			// string.
			Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
			return accounts.length > 0 ? notNull(accounts[0].name) : "";
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPhoneNumber(Context context) {
		try {
			return notNull(telephony(context).getLine1Number());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroidOS(Context context) {
		return "android";
	}

	public static String getAndroidVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getDevice(Context context) {
		return Build.DEVICE;
	}

	public static String getModel(Context context) {
		return Build.MODEL;
	}

	public static String getBrand(Context context) {
		return Build.BRAND;
	}

	public static String getManufacture(Context context) {
		return Build.MANUFACTURER;
	}

	@SuppressWarnings("deprecation")
	public static String getCountry(Context context) {
		return context.getResources().getConfiguration().locale.getCountry();
	}

	@SuppressWarnings("deprecation")
	public static String getLang(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	public static boolean hasHoneyComb() {
		// HONEYCOMB is API level 11 and JELLY_BEAN is API level 16.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/**
	 * Downloads an image; null when the download or decoding fails.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(src).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// getInputStream throws an IOException for an error status, so such a response gives
			// null instead of decoding an error page.
			InputStream in = connection.getInputStream();
			try {
				// decodeStream itself returns null when the bytes are not an image.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			LoggerMCenter.w(TAG, "Can't load image " + src + ": " + e.getMessage());
			return null;
		} finally {
			// connection stays null when the URL is malformed, and the check avoids a
			// NullPointerException in that case.
			if (connection != null)
				connection.disconnect();
		}
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String notNull(String value) {
		// Shared by the getters so that every string they return is non-null.
		return value == null ? "" : value;
	}
}
