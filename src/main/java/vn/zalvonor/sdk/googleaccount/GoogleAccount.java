/*
 * Asks for a Google OAuth2 token with the profile scope by passing the context, listener and web
 * view to a new GetNameInForeground and calling its syncGoogleAccount; the class keeps no state of
 * its own.
 */
package vn.zalvonor.sdk.googleaccount;

import android.content.Context;

import vn.zalvonor.sdk.interfaces.LinkListener;
import vn.zalvonor.sdk.widget.LoginWebView;

/**
 * Links the device's Google account: the token comes from GetNameInForeground.
 */
public class GoogleAccount {
	public static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";

	public void syncGoogleAccount(Context context, LinkListener linkListener, LoginWebView loginWebView) {
		new GetNameInForeground(context, null, SCOPE, linkListener, loginWebView)
				.syncGoogleAccount(context, linkListener, loginWebView);
	}
}
