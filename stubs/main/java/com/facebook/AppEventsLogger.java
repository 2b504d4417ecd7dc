package com.facebook;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Facebook's app events: the events logged are printed and kept in {@link #logged}
 * as "name params".
 */
public class AppEventsLogger {
	public static final List<String> logged = new CopyOnWriteArrayList<String>();

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	/** The stand-in keeps no app sessions. */
	public static void activateApp(Context context, String applicationId) {
	}

	/** The stand-in keeps no app sessions. */
	public static void deactivateApp(Context context, String applicationId) {
	}

	public void logEvent(String eventName, Bundle parameters) {
		String event = eventName + " " + Request.sorted(parameters);
		logged.add(event);
		System.out.println("facebook event " + event);
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
		Bundle parameters = new Bundle();
		parameters.putString("_valueToSum", purchaseAmount.toString());
		parameters.putString("fb_currency", currency.getCurrencyCode());
		logEvent("fb_mobile_purchase", parameters);
	}
}
