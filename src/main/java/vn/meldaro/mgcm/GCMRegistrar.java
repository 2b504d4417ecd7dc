/*
 * Static helpers around GCM registration state. checkDevice and checkManifest fail fast with
 * unchecked exceptions instead of returning a flag. The registration id lives in a private
 * preferences file; GCMBaseIntentService writes it through setRegistrationId and callers read it
 * back with getRegistrationId.
 */
package vn.meldaro.mgcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Checks that the device and the app's manifest can take GCM messages, and keeps the registration
 * id in the app's preferences.
 */
public class GCMRegistrar {
	private static final String PREFERENCES = "vn.meldaro.mgcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String GSF_PACKAGE = "com.google.android.gsf";

	/**
	 * Throws UnsupportedOperationException when Google's services package is not installed.
	 */
	public static void checkDevice(Context context) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent; the returned
			// info itself is not used.
			context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
		}
	}

	/**
	 * Throws IllegalStateException unless the app declares <package>.permission.C2D_MESSAGE and
	 * has a receiver for com.google.android.c2dm.intent.RECEIVE.
	 */
	public static void checkManifest(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		String permission = packageName + ".permission.C2D_MESSAGE";
		try {
			packageManager.getPermissionInfo(permission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
		// setPackage limits the query to this app's own receivers.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(packageName);
		if (packageManager.queryBroadcastReceivers(intent, 0).isEmpty())
			throw new IllegalStateException("No receiver for action " + intent.getAction());
	}

	/**
	 * The stored registration id, "" when none.
	 */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void setRegistrationId(Context context, String regId) {
		// commit writes synchronously, so the id is stored before the caller goes on to its
		// callback.
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	/**
	 * Nothing to release: this client holds no receiver or service of its own.
	 */
	public static void onDestroy(Context context) {
	}

	private static SharedPreferences getPreferences(Context context) {
		// Every call opens the same private file, so all contexts of the app share one stored id.
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
