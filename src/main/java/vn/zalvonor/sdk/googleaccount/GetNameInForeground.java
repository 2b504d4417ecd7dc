/*
 * Fetches a Google access token for the first Google account on the device, starting from a
 * connectivity check and an account lookup. syncGoogleAccount checks the network through this
 * instance's context and reads account names from AccountManager. It then runs a new task for the
 * first name with GoogleAccount.SCOPE, and that task's fetchToken asks GoogleAuthUtil for the
 * token. When the user must grant consent, the recovery intent is launched with mRequestCode, so
 * the result goes to the activity's onActivityResult.
 */
package vn.zalvonor.sdk.googleaccount;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;

import vn.zalvonor.sdk.interfaces.LinkListener;
import vn.zalvonor.sdk.log.Logger;
import vn.zalvonor.sdk.widget.LoginWebView;

public class GetNameInForeground extends AbstractGetNameTask {
	private static final String TAG = GetNameInForeground.class.getName();

	private AccountManager mAccountManager;

	public GetNameInForeground(Context context, String email, String scope,
			LinkListener linkListener, LoginWebView mLoginWebView) {
		super(context, email, scope, linkListener, mLoginWebView);

	}

	/**
	 * Every failure path returns null, and only IOException propagates. On
	 * UserRecoverableAuthException, mContext must be an Activity or the cast throws.
	 */
	@Override
	protected String fetchToken() throws IOException {
		try {
			return GoogleAuthUtil.getToken(mContext, mEmail,
					mScope);
		} catch (GooglePlayServicesAvailabilityException playEx) {

		} catch (UserRecoverableAuthException userAuthEx) {

			((Activity) mContext).startActivityForResult(
					userAuthEx.getIntent(), mRequestCode);

		} catch (GoogleAuthException fatalException) {
			onError("Unrecoverable error " + fatalException.getMessage(),
					fatalException);
		}
		return null;
	}

	/**
	 * The network check uses this instance's mContext, while account lookup and toasts use ctx.
	 * Only accountarrs[0] is used, so with several accounts the choice follows AccountManager's
	 * order.
	 */
	public void syncGoogleAccount(Context ctx, LinkListener linkListener,
			LoginWebView mLoginWebView) {
		if (isNetworkAvailable()) {
			String[] accountarrs = getAccountNames(ctx);
			if (accountarrs.length > 0) {
				GetNameInForeground getNameInForeground = new GetNameInForeground(
						ctx, accountarrs[0], GoogleAccount.SCOPE, linkListener,
						mLoginWebView);
				getNameInForeground.execute();
			} else {
				Toast.makeText(ctx, "No Google Account Sync!",
						Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(ctx, "No Network Service! ", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * getActiveNetworkInfo returns null when no network is active, and that case counts as
	 * unavailable.
	 */
	public boolean isNetworkAvailable() {
		boolean isAvailable = false;
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// Check if network is connected
		if (networkInfo != null && networkInfo.isConnected()) {
			isAvailable = true;
			Logger.e(TAG, "***Available***");
		} else {
			isAvailable = false;
			Logger.e(TAG, "***Not Available***");
		}
		return isAvailable;
	}

	// Get All Google Accounts
	private String[] getAccountNames(Context ctx) {
		// Keeps the AccountManager in a field and returns an empty array when there are no Google
		// accounts, which syncGoogleAccount reports with a toast.
		mAccountManager = AccountManager.get(ctx);
		Account[] accounts = mAccountManager
				.getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
		String[] names = new String[accounts.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = accounts[i].name;
		}
		return names;
	}

}
