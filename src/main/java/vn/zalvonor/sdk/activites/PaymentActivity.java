/*
 * Shows a LoginWebView for payment, with a spinner and a close button layered over it, and carries
 * a payload and a public key into the web view. When card payment succeeds, the PaymentInfo is
 * broadcast as ACTION_PAYMENT_FINISH. When in-app payment finishes, the PaymentInfo is stored in
 * mPayment and a background task posts it to the server's verify endpoint. Only a 200 response
 * broadcasts the PaymentInfo and closes the activity. A reported failure broadcasts
 * ACTION_PAYMENT_FINISH with the PAYMENT_FAILED status code instead. Every outcome the listener
 * reports arrives through paymentListener, which the web view receives in onCreate.
 */
package vn.zalvonor.sdk.activites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import vn.zalvonor.sdk.R;
import vn.zalvonor.sdk.interfaces.PaymentListener;
import vn.zalvonor.sdk.utils.PaymentInfo;
import vn.zalvonor.sdk.utils.Webconfig;
import vn.zalvonor.sdk.widget.LoginWebView;

public class PaymentActivity extends Activity {
	private LoginWebView mLoginWebView;
	private Bundle mBundle;
	private ProgressBar mProgress;
	private Context context;
	/**
	 * Stays empty when the intent has no extras; if extras exist without a payload key it becomes
	 * null.
	 */
	private String mPayload = "";
	private ImageView close_icon;
	/**
	 * Default key handed to setPaymentAccount; a non-empty publickeyPayment extra replaces it.
	 */
	private String mBase64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAikMNtF4UogH9TSR5ZPIVnoLLdmQ0XMpgepGoc/nZAaoetFmiGZyfYdxdBXWP3kLOMFMQNm6eBdJhFkc5IKfFB4onC4LRz2ey+L8GcS2+gcoygV8Ub2h+h+fFJRx79Ooeekc5/L7vHvK6bABmuKRwJ9TQqPbbo6vyeXF5fihSlcnIVZXx0tJntQMerS7wLkNaaPblycb0O8SmwKC+n8kKDEEXSSeWm7nvq59Upmd9ptiuy8ySHxbDXbdArs85/SwX5SaPKnZwGTlNAbM38/gsyOu7Lv/mI3uf2v8LuyzRsmv+DMfEV+mkRmEZf3V3Ue+Q/bsZ4N8UCP5tVh/81teW2wIDAQAB"; 
	/**
	 * Set by onInappPaymentFinish just before DownloadJson starts; the background task reads it
	 * from there rather than taking a parameter.
	 */
	private PaymentInfo mPayment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		mBundle = savedInstanceState;
		
		FrameLayout view = new FrameLayout(this);
		addContentView(view, new ViewGroup.LayoutParams(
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
		Bundle bd = getIntent().getExtras();
		if(null != bd){
			mPayload =  bd.getString("payload");
			String publickey = bd.getString("publickeyPayment");
			// A null or empty extra keeps the default key, so only a real value overrides it.
			if(null != publickey && publickey.length()>0){
				mBase64EncodedPublicKey = publickey;
			}
		}
		// Called after the extras are read so the web view gets the final key and payload.
		mLoginWebView.setPaymentAccount(this, mBundle, paymentListener, mBase64EncodedPublicKey, mPayload);
		// Gives the web view input focus so key events reach the page.
		mLoginWebView.requestFocus();
		
		mLoginWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The page is shown and the spinner hidden once progress passes 90 percent;
				// earlier updates change nothing.
				if (progress > 90) {
					mLoginWebView.setVisibility(View.VISIBLE);
					mProgress.setVisibility(View.GONE);
				}
			}			
		});
		
		// The close icon is added last so it draws above the web view and spinner; tapping it
		// finishes the activity without any broadcast.
		close_icon = new ImageView(this);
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
	 * Multiplies dp by densityDpi over 160 and truncates: at 320 dpi, 10dp becomes 20 px; at 240
	 * dpi, 5dp becomes 7.5, cast to 7.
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
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLoginWebView != null) {
			// Lets the web view release its own payment resources when the activity is destroyed.
			mLoginWebView.onDestroyHelper();
		}
		
	}
	
	private PaymentListener paymentListener = new PaymentListener() {
		
		@Override
		public void onInappPaymentStart() {
			
			
		}

		// A failure always reports PAYMENT_FAILED as the statuscode extra and then closes the
		// activity.
		@Override
		public void onFail() {
			Intent it = new Intent("ACTION_PAYMENT_FINISH");
			it.putExtra("statuscode", Webconfig.StatusCode.PAYMENT_FAILED);
			sendBroadcast(it);
			PaymentActivity.this.finish();
		}

		@Override
		public void onCardPaymentFinish(boolean isSuccess, PaymentInfo payment) {
			// When isSuccess is false nothing is broadcast and the activity stays open.
			if(isSuccess){
				Intent it = new Intent("ACTION_PAYMENT_FINISH");
				Bundle bd = new Bundle();
				bd.putSerializable("payment_info", payment);
				it.putExtras(bd);
				sendBroadcast(it);
				PaymentActivity.this.finish();	
			}
		}

		@Override
		public void onInappPaymentFinish(boolean error, PaymentInfo payment) {
			// The error flag is not checked here; the payment is stored and server verification
			// runs in the background.
			mPayment = payment;
			new DownloadJson().execute();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mLoginWebView != null) {
			mLoginWebView.onActivityResultHelper(requestCode, resultCode, data);
		}
	}
	
	// verify the in-app purchase with the server in the background
	private class DownloadJson extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs the blocking HTTP call off the main thread; nothing is returned because
			// makePostRequest broadcasts and finishes on its own.
			makePostRequest(mPayment);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
		}
	}
	
	
	/**
	 * Sends the purchase as a URL-encoded form to Webconfig.INAPP_VERIFY, using the stored server
	 * access token or an empty string. Only a 200 status broadcasts ACTION_PAYMENT_FINISH with the
	 * payment and finishes the activity. Other statuses and I/O errors are only logged, and the
	 * activity stays open.
	 */
	public void makePostRequest(PaymentInfo payment) {

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(Webconfig.INAPP_VERIFY);
		SharedPreferences sharedPre = PreferenceManager
				.getDefaultSharedPreferences(context);
		String token = sharedPre.getString("ACCESS_TOKEN_SERVER_RETURN", "");
        List<NameValuePair> nameValuePair;
        // Capacity 4 matches the four fields added below.
        nameValuePair = new ArrayList<NameValuePair>(4);
        nameValuePair.add(new BasicNameValuePair("provider","google"));
        nameValuePair.add(new BasicNameValuePair("purchase_data",payment.getPurchase_data()));
        nameValuePair.add(new BasicNameValuePair("signature",payment.getSignature()));
        nameValuePair.add(new BasicNameValuePair("access_token",token));
        
        //Encoding POST data
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        //making POST request.
        try {
            HttpResponse response = httpClient.execute(httpPost);
            
            // Only the status code is read; the response body is never consumed.
            int code = response.getStatusLine().getStatusCode();

            // write response to log
            Log.e("Http Respone Post : ", code+"");
            if(code == 200){
            	Intent it = new Intent("ACTION_PAYMENT_FINISH");
				Bundle bd = new Bundle();
				bd.putSerializable("payment_info", payment);
				it.putExtras(bd);
				sendBroadcast(it);
                PaymentActivity.this.finish();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
}
