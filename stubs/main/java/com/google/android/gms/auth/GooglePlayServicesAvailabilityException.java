package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in for Google Play services' auth failure when the services themselves need the user.
 */
public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
	public GooglePlayServicesAvailabilityException(String message, Intent intent) {
		super(message, intent);
	}
}
