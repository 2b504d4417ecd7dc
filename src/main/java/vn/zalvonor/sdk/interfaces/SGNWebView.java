/*
 * Sets up the profile, account-link and payment screens for an activity, each taking a Bundle; the
 * link and payment screens report through LinkListener and PaymentListener.
 */
package vn.zalvonor.sdk.interfaces;

import android.app.Activity;
import android.os.Bundle;

public interface SGNWebView {
	public void setProfileAccount(Activity activity, Bundle bundle);
	
	public void setLinkAccount(Activity activity, Bundle bundle, LinkListener linkListener ,String switchUser);
	
	public void setPaymentAccount(Activity activity, Bundle bundle, PaymentListener paymentListener, String publicKey, String payload);
	
	public void setPaymentAccountVIP(Activity activity, Bundle bundle, PaymentListener paymentListener, String itemID, String publicKey);
}
