/*
 * Reads the channel and sub-channel names from the channel.properties asset once, at construction,
 * and exposes them through getters; UrlUtility adds both to the guest-login URL.
 */
package vn.zalvonor.sdk.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import vn.zalvonor.sdk.log.Logger;

public class ChannelInfo {
	
	public static String FILENAME = "channel.properties";
	
	private static final String TAG = ChannelInfo.class.getName();
	/**
	 * These defaults stay when the asset cannot be read: "sgn" for the channel and an empty
	 * sub-channel.
	 */
	private String mChannel = "sgn";
	private String mSubChannel = "";
	private Context mContext;
	
	public ChannelInfo (Context context) {
		this.mContext = context;
		readFile();
	}
	
	private void readFile() {
		Resources resources = mContext.getResources();
		AssetManager assetManager = resources.getAssets();
		InputStream inputStream = null;
		Properties properties = null;
		try {
			// Any IOException from open or load leaves both fields at their defaults and only logs
			// a warning.
			inputStream = assetManager.open(FILENAME);
			properties = new Properties();
			properties.load(inputStream);
			inputStream.close();
			// Values are trimmed, so trailing spaces in the properties file are ignored. A missing
			// key keeps its default.
			mChannel = properties.getProperty("channel", mChannel).trim();
			mSubChannel = properties.getProperty("sub_channel", mSubChannel).trim();					
		} catch (IOException e) {
			Logger.w(TAG, "Cannot get channel info from property file");
		}
	}
	
	public String getChannel() {
		return mChannel;
	}
	
	public String getSubchannel() {
		return mSubChannel;
	}

}
