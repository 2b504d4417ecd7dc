/*
 * Wraps one private SharedPreferences file holding SDK flags and ids, each key carrying the same
 * prefix. Every setter writes through the single editor created in the constructor and commits at
 * once, so the value is stored when the call returns.
 */
package vn.meldaro.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPreferencesMCenter {
	private final String PACKAGE = "vn.meldaro:";
	private final String NAME = PACKAGE + "share_preference";
	private final String FIRST_LAUNCH = PACKAGE + "fist_launch";
	private final String USER_ID = PACKAGE + "user_id";
	private final String SENDER_ID = PACKAGE + "send_id";
	private final String IS_REGISTERED = PACKAGE + "is_registered";
	
	private SharedPreferences sharedPreferences = null;
	private SharedPreferences.Editor editor = null;
	
	public AdPreferencesMCenter(Context context) {
		sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}
	
	public String getFirstLaunch() {
		// Returns null until a value has been stored.
		return sharedPreferences.getString(FIRST_LAUNCH, null);
	}
	
	public void setFirstLaunch(String first) {
		editor.putString(FIRST_LAUNCH, first);
		editor.commit();
	}
	
	public String getUserId() {
		// Unlike the other string getters, a missing user id comes back as an empty string rather
		// than null.
		return sharedPreferences.getString(USER_ID, "");
	}
	
	public void setUserId(String sender_id) {
		editor.putString(USER_ID, sender_id);
		editor.commit();
	}
	
	public String getSenderId() {
		return sharedPreferences.getString(SENDER_ID, null);
	}
	
	public void setSenderId(String sender_id) {
		editor.putString(SENDER_ID, sender_id);
		editor.commit();
	}
	
	public boolean isRegistered() {
		return sharedPreferences.getBoolean( IS_REGISTERED, false);
	}
	
	public void setRegistered(boolean flag) {
		editor.putBoolean(IS_REGISTERED, flag);
		editor.commit();
	}
	
	// for request application list installed
	private final String APP_LIST_INSTALLED = PACKAGE + "app_list_installed";
	
	public boolean checkAppListInstalled() {
		// Defaults to true when never set, the opposite of isRegistered's default.
		return sharedPreferences.getBoolean(APP_LIST_INSTALLED, true);
	}
	
	public void setAppListInstalled(boolean flag) {
		editor.putBoolean(APP_LIST_INSTALLED, flag);
		editor.commit();
	}
}
