package vn.zalvonor.sdk.interfaces;

import vn.zalvonor.sdk.utils.PaymentInfo;

/**
 * Payment callbacks; withError marks an in-app payment that failed, isSuccess a card payment that
 * went through.
 */
public interface PaymentListener {
	public void onInappPaymentStart();
	
	public void onInappPaymentFinish(boolean withError ,PaymentInfo info);

	public void onCardPaymentFinish(boolean isSuccess,PaymentInfo info);
	
	public void onFail();
}
