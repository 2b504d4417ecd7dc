/*
 * Reports app inventory events to the tracking service. Each public request method starts its own
 * thread, builds an ApiRequest from TrackingBaseManager with the event name, OS name and version,
 * adds a meta payload and the global session id, then posts it; failures are only logged. Whenever
 * present, the meta payload is the string meta= followed by a JSON object whose apps array holds
 * package, version and namespace for each app. The array comes either from the full non-system
 * package list or from the single package named in a package broadcast.
 */
package vn.meldaro.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.meldaro.commons.ApiRequest;
import vn.meldaro.mtracker.TrackingBaseManager;

public class DeviceInfoUtility {

	/**
	 * Log tag shared by all request methods.
	 */
	private static final String Request_Type = "Request_Type";
	
	/**
	 * The declared checked exceptions cannot arise in this body, since all work runs on the new
	 * thread and its exceptions are caught there.
	 */
	public static void appListInstalledRequest(final Context context) throws JSONException, UnsupportedEncodingException {
		new Thread(new Runnable() {
			public void run() {
				try {
					ApiRequest req = TrackingBaseManager.apiRequestBase(context, ConstMCenter.INSTALLED_APP);
					req.add(ConstMCenter.EVENT, ConstMCenter.INSTALLED_APP);
					req.add("_os", UtilsMCenter.getAndroidOS(context));
					req.add("_os_version", UtilsMCenter.getAndroidVersion(context));
					String appList = pushAppIntalledListInfo(context);
					// Unlike the single-app requests, this one still posts when no non-system app
					// is found, just without a meta field.
					if (!UtilsMCenter.isEmpty(appList)) {
						req.addMeta(appList);
					}
					req.add(ConstMCenter.SESSION_ID, GlobalVariableMCenter.session_id);
					req.post();
				} catch (Exception e) {
					LoggerMCenter.w(Request_Type, "LIST_APP_INSTALLED "+e.getMessage());
				}
			}
		}).start();
		
	}
	
	public static void appInstalledRequest(final Context context, final Intent intent) throws JSONException, UnsupportedEncodingException {
		new Thread(new Runnable() {
			public void run() {
				try {
					ApiRequest req = TrackingBaseManager.apiRequestBase(context, ConstMCenter.NEW_APP);
					req.add(ConstMCenter.EVENT, ConstMCenter.NEW_APP);
					req.add("_os", UtilsMCenter.getAndroidOS(context));
					req.add("_os_version", UtilsMCenter.getAndroidVersion(context));
					String object = pushAppChangedInfo(context, intent);
					// getAppInfoChanged always returns an object, so a payload is built and the
					// event is posted even when the package lookup fails.
					if (object != null) {
						req.addMeta(object);
						req.add(ConstMCenter.SESSION_ID, GlobalVariableMCenter.session_id);
						req.post();
					}
				} catch (Exception e) {
					LoggerMCenter.w(Request_Type, "NEW_INSTALLED "+e.getMessage());
				}
			}
		}).start();
		
	}
	
	public static void appRemovedRequest(final Context context, final Intent intent) throws JSONException, UnsupportedEncodingException {
		new Thread(new Runnable() {
			public void run() {
				try {
					ApiRequest req = TrackingBaseManager.apiRequestBase(context, ConstMCenter.REMOVED_APP);
					req.add(ConstMCenter.EVENT, ConstMCenter.REMOVED_APP);
					req.add("_os", UtilsMCenter.getAndroidOS(context));
					req.add("_os_version", UtilsMCenter.getAndroidVersion(context));
					// When the package is already gone the lookup throws, so the payload keeps the
					// name from the intent, and the null version and namespace are dropped by
					// JSONObject.put.
					String object = pushAppChangedInfo(context, intent);
					if (object != null) {
						req.addMeta(object);
						req.add(ConstMCenter.SESSION_ID, GlobalVariableMCenter.session_id);
						req.post();
					}
				} catch (Exception e) {
					LoggerMCenter.w(Request_Type, "LIST_APP_INSTALLED "+e.getMessage());
				}
			}
		}).start();
		
	}
	
	public static void appUpdatedRequest(final Context context, final Intent intent) throws JSONException, UnsupportedEncodingException {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Same flow as the install request, tagged as an update and reached for both
					// replaced and changed broadcasts.
					ApiRequest req = TrackingBaseManager.apiRequestBase(context, ConstMCenter.UPDATED_APP);
					req.add(ConstMCenter.EVENT, ConstMCenter.UPDATED_APP);
					req.add("_os", UtilsMCenter.getAndroidOS(context));
					req.add("_os_version", UtilsMCenter.getAndroidVersion(context));
					String object = pushAppChangedInfo(context, intent);
					if (object != null) {
						req.addMeta(object);
						req.add(ConstMCenter.SESSION_ID, GlobalVariableMCenter.session_id);
						req.post();
					}
				} catch (Exception e) {
					LoggerMCenter.w(Request_Type, "LIST_APP_INSTALLED "+e.getMessage());
				}
			}
		}).start();
		
	}
	
	/**
	 * get list of non-system apps installed
	 * @param ctx
	 * @return list of AppInfo
	 */
	public static ArrayList<AppInfo> getInstalledApps(Context ctx) {
		ArrayList<AppInfo> arrayGameInstalled = new ArrayList<AppInfo>();
		AppInfo myApp;
		List<PackageInfo> packs = ctx.getPackageManager()
				.getInstalledPackages(0);
		int size = packs.size();
		for (int i = 0; i < size; i++) {
			final PackageInfo p = packs.get(i);
			// Keeps only packages without the system flag; updated system apps still carry that
			// flag and are excluded.
			if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				myApp = new AppInfo();
				myApp.appPackage = p.packageName;
				myApp.appVersion = p.versionName;
				// The namespace is not resolved; every entry reports the placeholder unknown.
				myApp.nameSpace = "unknown";
				arrayGameInstalled.add(myApp);
			}
		}
		return arrayGameInstalled;
	}
	
	/**
	 * get package, version, namespace of all installed apps
	 * @param context
	 * @return meta string, or null if no app found
	 * @throws JSONException
	 */
	private static String pushAppIntalledListInfo(Context context) throws JSONException {
		ArrayList<AppInfo> deviceInfoList = getInstalledApps(context);
		// Returns null when there is nothing to list, so the caller skips the meta field.
		if (deviceInfoList == null || deviceInfoList.size() == 0) {
			return null;
		}
		JSONObject finalObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		int size = deviceInfoList.size();
		for (int i = 0; i < size; i++) {
			JSONObject deviceInfoObj = new JSONObject();
			try {
				deviceInfoObj.put("app_package", deviceInfoList.get(i).appPackage);
				deviceInfoObj.put("app_version", deviceInfoList.get(i).appVersion);
				deviceInfoObj.put("namespace", deviceInfoList.get(i).nameSpace);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonArray.put(deviceInfoObj);
			// The same array object is stored under apps on each pass, so the final JSON lists
			// every entry once; with two apps it becomes meta={"apps":[{...},{...}]}.
			finalObject.put("apps", jsonArray);
		}
		return ConstMCenter.META + "=" + finalObject.toString();
	}
	
	/**
	 * Holder for one app's package, version and namespace; any field not set stays null.
	 */
	private static class AppInfo {
		public String appPackage;
		public String appVersion;
		public String nameSpace;
	}
	
	/**
	 * get package, version, namespace of the changed app
	 * @param context
	 * @param intent
	 * @return meta string
	 * @throws JSONException
	 */
	private static String pushAppChangedInfo(Context context, Intent intent) throws JSONException {
		AppInfo deviceInfo = null;
		deviceInfo = getAppInfoChanged(context, intent);
		if (deviceInfo == null) return null;
		JSONObject deviceInfoObj = new JSONObject();
		deviceInfoObj.put("app_package", deviceInfo.appPackage);
		deviceInfoObj.put("app_version", deviceInfo.appVersion);
		deviceInfoObj.put("namespace", deviceInfo.nameSpace);
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(deviceInfoObj);
		JSONObject finalObject = new JSONObject();
		finalObject.put("apps", jsonArray);
		return ConstMCenter.META + "=" + finalObject.toString();
	}
	
	/**
	 * Never returns null; after a failure, fields not yet set stay null and the object is still
	 * returned. The package name comes from the intent, so a removed package is still named.
	 */
	private static AppInfo getAppInfoChanged(Context context, Intent intent) {
		String packageName;
		AppInfo info = new AppInfo();
		try {
			// data string has the form "package:<name>"
			info.appPackage = intent.getDataString().split(":")[1];
			ApplicationInfo app = context.getPackageManager().getApplicationInfo(info.appPackage, PackageManager.GET_META_DATA);
			// After a successful lookup the package manager's own name replaces the intent's; if
			// the lookup throws, the intent's name stays.
			packageName = app.packageName;
			info.appPackage = packageName;
			PackageManager pm = context.getPackageManager();
			PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
			String version = pInfo.versionName;
			// An empty or missing versionName is reported as unknown.
			if (TextUtils.isEmpty(version)){
				info.appVersion = "unknown";
			} else {
				info.appVersion = version;
			}
			// Set last, so it stays null whenever any earlier step failed.
			info.nameSpace = "unknown";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	
}
