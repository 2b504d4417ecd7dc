package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' availability check: the stand-ins in stubs/ are the
 * services, so they are always there.
 */
public class GooglePlayServicesUtil {
	/** 0 is ConnectionResult.SUCCESS. */
	public static int isGooglePlayServicesAvailable(Context context) {
		// Always reports success, while Play services checks what the device has installed.
		return 0;
	}
}
