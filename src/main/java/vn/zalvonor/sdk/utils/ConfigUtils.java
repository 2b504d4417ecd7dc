/*
 * Reads SDK settings from the application's manifest meta-data: client id, redirect URI, Facebook
 * scope array and environment name. All getters share one Bundle that getMetadataBundle fetches
 * from PackageManager and caches in a static field. Each getter catches any exception, logs it and
 * falls back to null, an empty list or PROD.
 */
package vn.zalvonor.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vn.zalvonor.sdk.log.Logger;

public class ConfigUtils {

	private static final String TAG = ConfigUtils.class.getName();

	private static final String CLIENT_ID_METADATA_NAME = "vn.zalvonor.sdk.client_id_key";
	private static final String FB_SCOPES_METADATA_NAME = "vn.zalvonor.sdk.facebook_scopes";
	private static final String REDIRECT_URI_METADATA_NAME = "vn.zalvonor.sdk.redirect_uri_key";
	private static final String ENVIRONMENT_METADATA_NAME = "vn.zalvonor.sdk.Environment";

	/**
	 * Stays null until a lookup returns meta-data. If the manifest has none, each getter catches
	 * the NullPointerException from reading a null Bundle, and the next call asks PackageManager
	 * again.
	 */
	private static Bundle metadata = null;

	public static String getClientId(final Context activity) {
		String clientId = null;
		try {
			clientId = getMetadataBundle(activity).getString(
					CLIENT_ID_METADATA_NAME);
		} catch (Exception e) {
			// Unlikely
			handleMetadataException(e);
		}
		return clientId;
	}

	public static String getRedirectUri(final Context activity) {
		String redirectUri = null;
		try {
			redirectUri = getMetadataBundle(activity).getString(
					REDIRECT_URI_METADATA_NAME);
		} catch (Exception e) {
			// Unlikely
			handleMetadataException(e);
		}
		return redirectUri;
	}

	public static List<String> getFacebookScopes(final Context activity) {
		List<String> permissions = new ArrayList<String>();
		try {
			// The meta-data holds a string-array resource id. When it is absent, getInt gives 0,
			// the resource lookup throws, and an empty list is returned.
			int id = getMetadataBundle(activity).getInt(FB_SCOPES_METADATA_NAME);
			String[] scopes = activity.getResources().getStringArray(id);
			permissions.addAll(Arrays.asList(scopes));
		} catch (Exception e) {
			// Unlikely
			handleMetadataException(e);
		}
		return permissions;
	}

	public static Environment getEnvironment(final Context activity) {
		String env = null;
		try {
			env = getMetadataBundle(activity).getString(
					ENVIRONMENT_METADATA_NAME);
		} catch (Exception e) {
			handleMetadataException(e);
		}

		Logger.d(TAG, "Environment is " + env);

		// Matching is exact and case-sensitive: "Test" and "Dev" select their values, and anything
		// else, including null or "test", yields PROD.
		if ("Test".equals(env)) {
			return Environment.TEST;
		} else if ("Dev".equals(env)) {
			return Environment.DEV;
		} else {
			return Environment.PROD;
		}
	}

	private static Bundle getMetadataBundle(final Context activity)
			throws PackageManager.NameNotFoundException {
		if (metadata == null) {
			PackageManager pkgManager = activity.getPackageManager();
			String pkgName = activity.getPackageName();
			ApplicationInfo ai = pkgManager.getApplicationInfo(pkgName,
					PackageManager.GET_META_DATA);
			metadata = ai.metaData;
		}
		return metadata;
	}

	private static void handleMetadataException(Exception e) {
		Logger.e(TAG, "Unable to load metadata. Got " + e);
	}

	public enum Environment {
		PROD, DEV, TEST
	}
}
