package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' token service: an account that the device's AccountManager
 * holds gets a fresh token, any other is refused.
 */
public class GoogleAuthUtil {
	public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

	public static String getToken(Context context, String accountName, String scope)
			throws IOException, GoogleAuthException {
		for (Account account : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
			if (account.name.equals(accountName)) {
				// The scope is ignored here, while Play services asks Google's servers for a token
				// for it.
				return "ya29." + UUID.randomUUID();
			}
		}
		throw new GoogleAuthException("Unknown account " + accountName);
	}
}
