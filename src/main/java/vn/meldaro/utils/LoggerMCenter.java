/*
 * Gates all MCenter logging behind one static flag, which starts off.
 */
package vn.meldaro.utils;

import android.util.Log;

/**
 * Writes to android.util.Log only while isDebug holds; MCenter.allowWriteLog turns it on or off.
 */
public class LoggerMCenter {
	public static boolean isDebug = false;

	/**
	 * String.valueOf turns a null msg into the text null before it reaches Log.
	 */
	public static void i(String tag, String msg) {
		if (isDebug)
			Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (isDebug)
			Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (isDebug)
			Log.e(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		if (isDebug)
			Log.w(tag, String.valueOf(msg));
	}
}
