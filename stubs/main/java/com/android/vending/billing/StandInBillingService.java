package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play's in-app billing service and its purchase screen, bound by the host for the
 * app. It answers unpaid: billing is supported, the inventory is empty and the purchase screen
 * returns cancelled. Only a test's own call to {@link #payNextPurchase()} makes the screen return
 * a purchase, signed with this stand-in's own key, never with the one the app holds.
 */
public class StandInBillingService extends IInAppBillingService.Stub {
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

	private final Context context;
	private final KeyPair keys;
	private boolean payNext;
	private String sku;
	private String payload;

	public StandInBillingService(Context context) throws GeneralSecurityException {
		this.context = context;
		this.keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
	}

	/** Called by a test only: the next purchase screen returns a paid purchase. */
	public void payNextPurchase() {
		payNext = true;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// Returns 0 (OK) for every API version, package and type, where Play answers a version or
		// type it does not support with an error code.
		return 0;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		this.sku = sku;
		this.payload = developerPayload;
		Intent screen = new Intent(ACTION_PURCHASE).setPackage("com.android.vending").putExtra("sku", sku);
		Bundle bundle = new Bundle();
		// Every sku gets response 0 and a buy intent, where Play answers an unknown item with
		// ITEM_UNAVAILABLE (4).
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
		return bundle;
	}

	/** Nothing is owned, so there is nothing to consume: 8 is ITEM_NOT_OWNED. */
	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return 8;
	}

	/**
	 * Plays the purchase screen that the last buy intent opened: cancelled (response 1, user
	 * cancelled), or, after payNextPurchase, the purchase data and its signature.
	 */
	public Instrumentation.ActivityResult purchaseScreen() throws JSONException, GeneralSecurityException {
		Intent data = new Intent();
		if (!payNext) {
			data.putExtra("RESPONSE_CODE", 1);
			return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data);
		}
		payNext = false;
		String purchase = new JSONObject().put("orderId", UUID.randomUUID().toString())
				.put("packageName", context.getPackageName()).put("productId", sku)
				.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("developerPayload", payload).put("purchaseToken", UUID.randomUUID().toString()).toString();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(purchase.getBytes());
		data.putExtra("RESPONSE_CODE", 0);
		data.putExtra("INAPP_PURCHASE_DATA", purchase);
		data.putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
		return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
	}
}
