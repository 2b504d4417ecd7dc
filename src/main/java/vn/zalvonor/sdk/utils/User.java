/*
 * Keeps one player's session in memory (access token, user id, guest flags and per-provider
 * account objects) and reads saved login values from the app's default SharedPreferences. The
 * string constants are the preference keys. The static getters read only those stored values and
 * never touch an instance's fields, so a User object and the saved values can differ until some
 * caller copies one into the other.
 */
package vn.zalvonor.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.Serializable;

/**
 * Serializing a User needs any non-null account info object to be serializable too, or Java
 * serialization throws NotSerializableException.
 */
public class User implements Serializable {
	public static final String ACCESS_TOKEN_SERVER_RETURN	= "ACCESS_TOKEN_SERVER_RETURN";
	public static final String USER_ID_SERVER_RETURN		= "USER_ID_SERVER_RETURN";
	public static final String FACEBOOK_TOKEN				= "FACEBOOK_TOKEN";
	public static final String GOOGLE_TOKEN					= "GOOGLE_TOKEN";
	public static final String FACEBOOK_NAME				= "FACEBOOK_NAME";
	public static final String GOOGLE_NAME					= "GOOGLE_NAME";
	public static final String FACEBOOK_NAME_CACHE			= "FACEBOOK_NAME_CACHE";
	public static final String GOOGLE_NAME_CACHE			= "GOOGLE_NAME_CACHE";
	private boolean isGuest					= false;
	private boolean isFirstGuest			= false;
	private FacebookAccountInfo faceBookInfo= null;
	private GoogleAccountInfo googleInfo 	= null;
	private SgnAccountInfo sgnInfo			= null;
 
	private String accessToken;
	private String userId;

	public User() {
	}

	/**
	 * Leaves userId null, as the no-argument constructor leaves both fields.
	 */
	public User(String accessToken) {
		this.accessToken = accessToken;
	}
	
	public User(String accessToken, String userId) {
		this.accessToken = accessToken;
		this.userId = userId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	/**
	 * Falls back to an empty string when the key is missing, while every other static getter here
	 * falls back to null, so callers must test this one for emptiness rather than null.
	 */
	public static String getTokenServerReturn(Context context) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPref.getString(User.ACCESS_TOKEN_SERVER_RETURN, "");
	}
	
	/**
	 * Shares its name with the instance getter but reads the value stored under
	 * USER_ID_SERVER_RETURN, not this object's userId field.
	 */
	public static String getUserId(Context context) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPref.getString(User.USER_ID_SERVER_RETURN, null);
	}
	
	public static String getFacebookToken(Context context) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPref.getString(User.FACEBOOK_TOKEN, null);
	}
	
	public static String getGoogleToken(Context context) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPref.getString(User.GOOGLE_TOKEN, null);
	}
	
	public static String getFacebookName(Context context) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPref.getString(User.FACEBOOK_NAME, null);
	}
	
	public static String getGoogleName(Context context) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPref.getString(User.GOOGLE_NAME, null);
	}

	public boolean isGuest() {
		return isGuest;
	}

	/**
	 * Independent of isFirstGuest; neither setter changes the other flag.
	 */
	public void setGuest(boolean isGuest) {
		this.isGuest = isGuest;
	}

	public boolean isFirstGuest() {
		return isFirstGuest;
	}

	public void setFirstGuest(boolean isFirstGuest) {
		this.isFirstGuest = isFirstGuest;
	}

	public FacebookAccountInfo getfaceBookInfo() {
		return faceBookInfo;
	}

	public void setfaceBookInfo(FacebookAccountInfo faceBookInfo) {
		this.faceBookInfo = faceBookInfo;
	}
	
	public GoogleAccountInfo getGoogleInfo() {
		return googleInfo;
	}

	public void setGoogleInfo(GoogleAccountInfo googleInfo) {
		this.googleInfo = googleInfo;
	}

	public SgnAccountInfo getSgnInfo() {
		return sgnInfo;
	}

	public void setSgnInfo(SgnAccountInfo sgnInfo) {
		this.sgnInfo = sgnInfo;
	}
}
