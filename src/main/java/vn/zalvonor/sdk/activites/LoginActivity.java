/*
 * Shows a full-screen LoginWebView for account linking, with a spinner and a close button layered
 * over it in one FrameLayout. onCreate builds the views, reads the optional switch_user extra and
 * hands listenerLink to the web view. Each listenerLink outcome (failure, link, unlink) is
 * announced as a broadcast, and the activity then finishes. A Google token received through the
 * listener loads a login URL built from the stored server access token, and caches the Google name
 * and token in default SharedPreferences. The Facebook UiLifecycleHelper is forwarded onCreate,
 * onResume, onDestroy and onActivityResult so its state follows the activity.
 */
package vn.zalvonor.sdk.activites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.UiLifecycleHelper;

import vn.zalvonor.sdk.R;
import vn.zalvonor.sdk.googleaccount.AbstractGetNameTask;
import vn.zalvonor.sdk.googleaccount.GoogleAccount;
import vn.zalvonor.sdk.interfaces.LinkListener;
import vn.zalvonor.sdk.utils.User;
import vn.zalvonor.sdk.utils.Webconfig;
import vn.zalvonor.sdk.widget.LoginWebView;

public class LoginActivity extends Activity {
	private LoginWebView mLoginWebView;
	private Bundle mBundle;
	private UiLifecycleHelper uiHelper;
	private ProgressBar mProgress;
	private SharedPreferences sharedPre;
	private Editor editor;
	private Context context;
	/**
	 * Used only when the launching intent has no extras; if extras exist it is replaced by the
	 * switch_user string, which Bundle.getString returns as null when that key is absent.
	 */
	private String mSwitch_user = "1";
	private ImageView close_icon;
	private GoogleAccount googleAccount;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		googleAccount = new GoogleAccount();
		context = getApplicationContext();
		sharedPre = PreferenceManager.getDefaultSharedPreferences(context);
		editor = sharedPre.edit();
		// Saved state is kept so setLinkAccount receives it; it is null on a first launch.
		mBundle = savedInstanceState;
		
		// The helper is created with a null session callback, so it only tracks lifecycle here.
		uiHelper = new UiLifecycleHelper(this, null);
        uiHelper.onCreate(savedInstanceState);

		mProgress = new ProgressBar(this);
		FrameLayout.LayoutParams lpprogress = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		mProgress.setLayoutParams(lpprogress);
		
		FrameLayout view = new FrameLayout(this);
		addContentView(view, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mLoginWebView = new LoginWebView(this, null);
		FrameLayout.LayoutParams lpwebview = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		mLoginWebView.setLayoutParams(lpwebview);
		
		// Add order sets drawing order: the spinner is added after the web view so it draws on
		// top, and the close icon, added last, sits above both.
		view.addView(mLoginWebView);
		view.addView(mProgress);
		
		Bundle bd = getIntent().getExtras();
		if(null != bd){
			mSwitch_user = bd.getString("switch_user");
		}
		mLoginWebView.setLinkAccount(this, mBundle,
				listenerLink, mSwitch_user);
		// Once loading passes 90 percent the page is shown and the spinner removed; below that
		// threshold neither view's visibility is touched.
		mLoginWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (progress > 90) {
					mLoginWebView.setVisibility(View.VISIBLE);
					mProgress.setVisibility(View.GONE);
				}
			}			
		});
		
		// Create close icon and add to view
		close_icon = new ImageView(this);
		// A 30dp square pinned top-right, 5dp below the top edge and 10dp in from the right.
		FrameLayout.LayoutParams lpclose_icon = new FrameLayout.LayoutParams(convertDpToPixel(30, this),
				convertDpToPixel(30, this), Gravity.RIGHT);
		lpclose_icon.setMargins(0, convertDpToPixel(5, this), convertDpToPixel(10, this), 0);
		close_icon.setLayoutParams(lpclose_icon);
		close_icon.setImageResource(R.drawable.close_icon);
		view.addView(close_icon);
		
		close_icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
	}
	
	/**
	 * Scales dp by densityDpi over DENSITY_DEFAULT (160) and truncates the result: at 480 dpi,
	 * 30dp gives 30 * 3.0 = 90 px; at 240 dpi, 5dp gives 7.5, cast down to 7.
	 */
	private int convertDpToPixel(float dp, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
	    return (int)px;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (uiHelper != null) {
			uiHelper.onResume();
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (uiHelper != null){
			uiHelper.onDestroy();
			
		}

	}
	
	
	/**
	 * Passed both to the web view and to the Google sync in onActivityResult, so both report
	 * through these same callbacks.
	 */
	private LinkListener listenerLink = new LinkListener() {

		@Override
		public void onGetTokenGooglePlay(final String googleToken, final String user) {
			// Falls back to an empty string when no server token is stored, so the URL then
			// carries nothing between the base URL and &gg_token.
			String accessToken = sharedPre.getString("ACCESS_TOKEN_SERVER_RETURN",
					"");
			final String googleLoginUrl = Webconfig.URL_GOOGLE_LOGIN
					+ accessToken + "&gg_token="
					+ googleToken;
			Log.e("CurrentContext", "CurrentContext : " + user);
			// The load is posted to the UI thread because WebView calls must run there. The
			// preference writes below do not wait for it.
			LoginActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mLoginWebView.loadUrl(googleLoginUrl);
				}
			});
            // Records Google as the latest login by storing its name and clearing the Facebook
            // name. commit writes synchronously before the method returns.
            editor.putString("GOOGLE_NAME_CACHE", user);
            editor.putString("FACEBOOK_NAME_CACHE", null);
			editor.putString("GOOGLE_TOKEN", googleToken);
			editor.commit();
		}

		@Override
		public void onFail(final Webconfig.StatusCode SdkStatusCode) {
			// Only these three codes show a toast. Every code, with or without a toast, is
			// broadcast as ACTION_FAILED with a StatusCode extra, and the activity then closes.
			if(SdkStatusCode == Webconfig.StatusCode.NO_NETWORK){
				Toast.makeText(context, "NO_NETWORK!", Toast.LENGTH_LONG).show();
			}else if (SdkStatusCode == Webconfig.StatusCode.ERROR_NETWORK){
				Toast.makeText(context, "ERROR_NETWORK!", Toast.LENGTH_LONG).show();
			}else if (SdkStatusCode == Webconfig.StatusCode.NO_GOOGLE_ACCOUNT){
				Toast.makeText(context, "NO_GOOGLE_ACCOUNT!", Toast.LENGTH_LONG).show();
			}
			Intent it = new Intent("ACTION_FAILED");
			it.putExtra("StatusCode", SdkStatusCode);
			sendBroadcast(it);
			LoginActivity.this.finish();
		}

		@Override
		public void onLinkAccountSucceed(boolean switch_user, User user) {
			Log.e("LinkSuccess", "LinkSuccess : "+user.getUserId());
			Intent it = new Intent("ACTION_LINK_SUCCESS");
			// Restricting the intent to this app's package means only receivers in the same app
			// get the link result. The User travels as a Serializable extra under user_info.
			it.setPackage(getPackageName());
			it.putExtra("swichuser", switch_user);
			Bundle bd = new Bundle();
			bd.putSerializable("user_info", user);
			it.putExtras(bd);
			sendBroadcast(it);
			LoginActivity.this.finish();
		}

		@Override
		public void onUnLinkAccount(User user) {
			Intent it = new Intent("ACTION_UNLINK");
			// Limited to this app's package like the link broadcast; the User is attached directly
			// as an extra under user_info.
			it.setPackage(getPackageName());
			it.putExtra("user_info", user);
			sendBroadcast(it);
			LoginActivity.this.finish();
		}

		@Override
		public void onGetTokenFacebook(String faceToken, String fname) {
			
		}
	};

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mLoginWebView != null) {
			mLoginWebView.onActivityResultHelper(requestCode, resultCode, data);
		}
		
		// The web view sees the result first, then the Facebook helper. Only a RESULT_OK for
		// AbstractGetNameTask.mRequestCode starts a Google account sync, which is given
		// listenerLink and the web view.
		uiHelper.onActivityResult(requestCode, resultCode, data);
		if(requestCode == AbstractGetNameTask.mRequestCode && resultCode == RESULT_OK){
			googleAccount.syncGoogleAccount(context, listenerLink, mLoginWebView);
		}
	}
	
}
