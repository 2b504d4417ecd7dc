/*
 * Forwards debug, error and warning messages to android.util.Log, and drops all of them while the
 * shared static isDebug flag is false, which is its starting value.
 */
package vn.zalvonor.sdk.log;

import android.util.Log;

/**
 * SDK log, written to android.util.Log only while isDebug holds (SGN.setLogEnabled sets it).
 */
public class Logger {
	public static boolean isDebug = false;

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (isDebug) {
			Log.w(tag, msg);
		}
	}
}
