package com.facebook;

/**
 * Stand-in for the Facebook SDK's failure when the person cancels.
 */
public class FacebookOperationCanceledException extends FacebookException {
	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
