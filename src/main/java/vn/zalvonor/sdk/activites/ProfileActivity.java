/*
 * Shows the account profile page in a full-screen LoginWebView, with a spinner and a close button
 * layered over it in one FrameLayout. Unlike the login and payment screens it registers no
 * listener and forwards no lifecycle or activity results, so it only displays the page until
 * closed.
 */
package vn.zalvonor.sdk.activites;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

import vn.zalvonor.sdk.R;
import vn.zalvonor.sdk.widget.LoginWebView;

public class ProfileActivity extends Activity {
	private LoginWebView mLoginWebView;
	private Bundle mBundle;
	private ProgressBar mProgress;
	private ImageView close_icon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
		FrameLayout view = new FrameLayout(this);
		addContentView(view, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		mProgress = new ProgressBar(this);
		FrameLayout.LayoutParams lpprogress = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		mProgress.setLayoutParams(lpprogress);
		
		mLoginWebView = new LoginWebView(this, null);
		FrameLayout.LayoutParams lpwebview = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		mLoginWebView.setLayoutParams(lpwebview);
		view.addView(mLoginWebView);
		view.addView(mProgress);
		// Only the activity and saved state are passed, so no callback reports back from the
		// profile page.
		mLoginWebView.setProfileAccount(this, mBundle);
		// The page becomes visible and the spinner disappears once progress exceeds 90 percent.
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
		// 30dp square at the top-right corner, offset 5dp down and 10dp in from the right edge.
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
	 * Converts dp using densityDpi over 160, truncating: at 480 dpi, 30dp becomes 90 px.
	 */
	private int convertDpToPixel(float dp, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
	    return (int)px;
	}
}
