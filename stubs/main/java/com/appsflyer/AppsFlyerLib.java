package com.appsflyer;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the AppsFlyer attribution service: the events it is sent are printed and kept in
 * {@link #events} as "name value", none while device tracking is disabled.
 */
public class AppsFlyerLib {
	public static final List<String> events = new CopyOnWriteArrayList<String>();

	private static boolean disabled;

	/** The stand-in takes any key. */
	public static void setAppsFlyerKey(String appsFlyerKey) {
	}

	/** The stand-in records values as sent, whatever the currency. */
	public static void setCurrencyCode(String currencyCode) {
	}

	public static void setDeviceTrackingDisabled(boolean isDisabled) {
		disabled = isDisabled;
	}

	public static void sendTracking(Context context) {
		record("launch", context.getPackageName());
	}

	public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
		record(eventName, eventValue);
	}

	private static void record(String name, String value) {
		// While disabled, no event is kept at all, where AppsFlyer only stops collecting device
		// identifiers and still sends the events.
		if (!disabled) {
			events.add(name + " " + value);
			System.out.println("appsflyer " + name + " " + value);
		}
	}
}
