/*
 * Wraps in-app billing through IabHelper. The constructor starts helper setup asynchronously and,
 * on success, queries the inventory so a pending purchase of the current SKU can be consumed.
 * purchaseItem records the SKU, transaction id, amount and listener, then launches the purchase
 * flow with the transaction id as developer payload. The host activity must forward
 * onActivityResult here, which hands those stored values to the helper. onDestroy nulls the
 * helper, and each listener then returns early.
 */
package vn.zalvonor.sdk.billinginfo;

import android.app.Activity;
import android.content.Intent;

import vn.zalvonor.billing.util.IabHelper;
import vn.zalvonor.billing.util.IabResult;
import vn.zalvonor.billing.util.Inventory;
import vn.zalvonor.billing.util.Purchase;
import vn.zalvonor.sdk.interfaces.PaymentListener;

public class BillingInfo {

	private String mBase64EncodedPublicKey;
	private Activity mActivity;
	private PaymentListener mPaymentListener;
	static final int RC_REQUEST = 10001; // arbitrary int

	// The helper object
	private IabHelper mHelper;
	/**
	 * mSku, mTransId and mAmount hold the values of the latest purchaseItem call and are read by
	 * the listeners and by onActivityResult; they stay null until purchaseItem runs.
	 */
	private String mSku;
	private String mTransId;
	private String mAmount;

	public BillingInfo(String base64_public_key, Activity activity) {
		mBase64EncodedPublicKey = base64_public_key;
		mActivity = activity;
		mHelper = new IabHelper(mActivity, mBase64EncodedPublicKey);
		mHelper.enableDebugLogging(true);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					return;
				}
				if (mHelper != null)
					mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (mHelper == null)
				return;

			if (result.isFailure()) {
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				return;
			}
			// Only the SKU requested in purchaseItem is consumed; a successful purchase of any
			// other SKU is left unconsumed.
			if (purchase.getSku().equals(mSku)) {
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		}
	};

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (mHelper == null)
				return;
			if (result.isFailure()) {
				return;
			}
			Purchase gasPurchase = inventory.getPurchase(mSku);

			if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
				mHelper.consumeAsync(inventory.getPurchase(mSku), mConsumeFinishedListener);
			}
		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (mHelper == null)
				return;
		}
	};

	/**
	 * A null payload fails the check. The comparison uses only the latest transaction id, so after
	 * purchaseItem is called again, a purchase made under the earlier id is consumed by neither
	 * the purchase nor the inventory listener.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		// The payload must match the transaction id that started the purchase flow.
		return payload != null && payload.equals(mTransId);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mHelper != null) {
			mHelper.handleActivityResult(requestCode, resultCode, data,
					mTransId, mAmount, mPaymentListener);
		}
	}

	/**
	 * Must be called before onDestroy, since mHelper is used here without a null check.
	 */
	public void purchaseItem(String sku, String transId, String amount,
			PaymentListener listener) {
		mSku = sku;
		mTransId = transId;
		mAmount = amount;
		mPaymentListener = listener;
		String payload = transId;
		mHelper.launchPurchaseFlow(mActivity, mSku, RC_REQUEST,
				mPurchaseFinishedListener, payload);
	}

	public void onDestroy() {
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}
}
