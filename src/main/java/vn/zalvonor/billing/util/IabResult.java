/*
 * Holds the response code and message of one billing call; only code 0 is success, so every helper
 * code, such as -1005 for a user cancel, is a failure.
 */
package vn.zalvonor.billing.util;

/**
 * Outcome of an in-app billing operation: a billing response code (0 is OK) or one of IabHelper's
 * own negative error codes, with a message.
 */
public class IabResult {
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
