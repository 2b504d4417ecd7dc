/*
 * Looks up one setting from the app's bundled config.properties asset and reloads the whole file
 * on every call. A read failure is logged under PluginActivity's tag and leaves the Properties
 * empty.
 */
package vn.zenridor.killgod;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the game's settings from assets/config.properties.
 */
public class Localize {

	public static final String FILENAME = "config.properties";

	/**
	 * Returns "" for a missing key or file.
	 */
	public static String getStringConfig(Context context, String key) {
		Properties properties = new Properties();
		try {
			InputStream inputStream = context.getAssets().open(FILENAME);
			properties.load(inputStream);
			inputStream.close();
		} catch (IOException e) {
			Log.e(PluginActivity.DEBUG_TAG, "Cannot read " + FILENAME);
		}
		// trim removes the trailing spaces that the properties format keeps after a value, so a
		// line "key=v  " gives "v".
		return properties.getProperty(key, "").trim();
	}
}
