package vn.zalvonor.sdk.interfaces;

import vn.zalvonor.sdk.utils.PaymentInfo;

/**
 * Payment callbacks; withError marks an in-app or card payment that failed.
 */
public interface PaymentListener {
	public void onInappPaymentStart();
	
	public void onInappPaymentFinish(boolean withError ,PaymentInfo info);

	public void onCardPaymentFinish(boolean withError,PaymentInfo info);
	
	public void onFail();
}
