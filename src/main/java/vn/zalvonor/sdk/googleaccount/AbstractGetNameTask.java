/*
 * Runs a subclass's fetchToken on AsyncTask's background thread and reports the outcome to a
 * LinkListener. A token reaches onPostExecute on the main thread. An IOException goes to onError,
 * which posts onFail to the main looper because it is called from the background thread. When
 * fetchToken returns null without throwing, this class sends no callback at all.
 */
package vn.zalvonor.sdk.googleaccount;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import vn.zalvonor.sdk.interfaces.LinkListener;
import vn.zalvonor.sdk.log.Logger;
import vn.zalvonor.sdk.utils.Webconfig;
import vn.zalvonor.sdk.widget.LoginWebView;

/**
 * Fetches a Google token for one account in the background. A token goes to the LinkListener's
 * onGetTokenGooglePlay, a failure to its onFail, both on the main thread.
 */
public abstract class AbstractGetNameTask extends AsyncTask<Void, Void, String> {
	private static final String TAG = AbstractGetNameTask.class.getName();

	/**
	 * Request code of the consent screen that a recoverable auth error opens. LoginActivity
	 * retries when that screen returns RESULT_OK.
	 */
	public static final int mRequestCode = 1001;

	protected Context mContext;
	protected String mEmail;
	protected String mScope;
	private LinkListener mLinkListener;

	public AbstractGetNameTask(Context context, String email, String scope,
			LinkListener linkListener, LoginWebView loginWebView) {
		this.mContext = context;
		this.mEmail = email;
		this.mScope = scope;
		this.mLinkListener = linkListener;
	}

	/**
	 * Returns the token, or null when none was obtained.
	 */
	protected abstract String fetchToken() throws IOException;

	@Override
	protected String doInBackground(Void... params) {
		try {
			return fetchToken();
		} catch (IOException e) {
			onError("Network error " + e.getMessage(), e);
			// null keeps onPostExecute from reporting a token after the failure has been posted.
			return null;
		}
	}

	@Override
	protected void onPostExecute(String token) {
		if (token != null) {
			mLinkListener.onGetTokenGooglePlay(token, mEmail);
		}
	}

	/**
	 * Logs the failure and reports it: ERROR_NETWORK for an IOException, NO_GOOGLE_ACCOUNT for an
	 * account that gives no token.
	 */
	protected void onError(String msg, Exception e) {
		Logger.e(TAG, msg);
		// Any other exception type, and a null e, map to NO_GOOGLE_ACCOUNT.
		final Webconfig.StatusCode status = (e instanceof IOException) ? Webconfig.StatusCode.ERROR_NETWORK
				: Webconfig.StatusCode.NO_GOOGLE_ACCOUNT;
		// A fresh main-looper handler lets onError be called from any thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mLinkListener.onFail(status);
			}
		});
	}
}
