/*
 * Maps each sku to the verified purchase that IabHelper's inventory query adds.
 */
package vn.zalvonor.billing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by sku.
 */
public class Inventory {
	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	/**
	 * Returns null when the sku is not owned.
	 */
	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	void addPurchase(Purchase p) {
		// A second purchase with the same sku replaces the first.
		mPurchaseMap.put(p.getSku(), p);
	}
}
