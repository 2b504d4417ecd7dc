/*
 * Watches the URLs the account WebView visits and calls back into LoginWebView for login, unlink,
 * card payment, errors and in-app purchase. shouldOverrideUrlLoading tests markers in a fixed
 * order, so the redirect URI wins over the payment, 403 and purchase checks. onLoadResource
 * intercepts the social login pages and sets the static isUnlinking flag, which the next redirect
 * and LoginWebView's account response both read.
 */
package vn.zalvonor.sdk.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import vn.zalvonor.sdk.log.Logger;
import vn.zalvonor.sdk.utils.ConfigUtils;
import vn.zalvonor.sdk.utils.PaymentInfo;
import vn.zalvonor.sdk.utils.UrlUtility;
import vn.zalvonor.sdk.utils.Webconfig;

/**
 * Handles the internal processing for the WebView.
 */
final class LoginWebViewClient extends WebViewClient {

    /**
     * Static, so it outlives any single client instance. It is set by the unlink-success resource
     * and cleared by LoginWebView after the unlink is reported.
     */
    public static boolean isUnlinking = false;

	private static final String TAG = "LoginWebViewClient";
    
    private static final String STATUS_CODE = "status_code=403";
  
    private final Activity activity;
    
 private final LoginWebView loginWebView; 


    LoginWebViewClient(LoginWebView loginWebView, Activity activity) {
        this.loginWebView = loginWebView;
        this.activity = activity;
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String urlNew) {

    	
        String myRedirectUri = ConfigUtils.getRedirectUri(activity);
        // Without a configured redirect URI none of the checks below run.
        if (TextUtils.isEmpty(myRedirectUri)) {
            return super.shouldOverrideUrlLoading(view, urlNew);
        }

        Log.e(TAG, "URL redirectURI: " + myRedirectUri);
        Log.e(TAG, "URL: " + urlNew.replaceAll("[?#].*", ""));
       
        if (urlNew.startsWith(myRedirectUri)) {
            view.stopLoading();

            String token = UrlUtility.extractAccessToken(urlNew);

            Logger.d(TAG, "access_token received");
            
            
            // After an unlink the new token is saved first, then the account is fetched as in a
            // normal login.
            if (isUnlinking){
            	loginWebView.onUnlink(token);
            }
            loginWebView.onLogin(token);
          
            

        }else if (urlNew.contains(Webconfig.PAYMENT_FINISHED)){
        	
        	PaymentInfo paymentInfo  = new PaymentInfo();
        	
        	String amount = "";
        	boolean isSusscess = false;
        	// Success is a substring test on the whole URL. For example, a success URL with
        	// amount=50000 sets amount 50000, while a failed payment leaves the amount unset.
        	if (urlNew.contains("success")){
        		isSusscess = true;
        		amount = UrlUtility.extractParam(urlNew, "amount");
        		
        	}else {
        		isSusscess = false;
        	}
        	
        	// failed payments carry no amount
        	if (!TextUtils.isEmpty(amount)){
        	paymentInfo.setAmount(Long.parseLong(amount));
        	}
        	
        	String transId = UrlUtility.extractParam(urlNew, "transaction_id");

        	paymentInfo.setTransID(transId);
        	
        	if (urlNew.contains("item_id")){
        	String itemID = UrlUtility.extractParam(urlNew, "item_id");
        	paymentInfo.setItemID(itemID);
        	}
        	
        	
        	paymentInfo.setPaymentMethod("card_payment");

			loginWebView.onCardPayment(isSusscess, paymentInfo);

        	
        }else if (urlNew.contains(STATUS_CODE)){
        	loginWebView.onError();
        }else if (urlNew.contains(Webconfig.INAPP_PURCHASE)){
        	
        	String transId = UrlUtility.extractParam(urlNew, "transaction_id");
        	String amount = UrlUtility.extractParam(urlNew, "amount");
        	String inappId = UrlUtility.extractParam(urlNew, "iap_id");
        	
        	Log.e("INAPP_PURCHASE", "INAPP_PURCHASE : "+inappId);
        	loginWebView.onInAppPurchase(transId, amount, inappId);
        	
        }

        // Every branch still returns the superclass result, so the WebView keeps its default
        // handling of the URL.
        return super.shouldOverrideUrlLoading(view, urlNew);
    }
    
    @Override
    public void onLoadResource(WebView view, String url) {
	
    	//Hook google and facebook login url
        if (url.endsWith("/fb_login")) {
        	// The Facebook and Google login pages are stopped and replaced by the native login
        	// flows.
        	view.stopLoading();
        	loginWebView.onStartFacebookLogin();
		
        } else if (url.endsWith("/google_login")) {
	   	 	view.stopLoading();
	   	 	loginWebView.onStartGoogleLogin();
         
        } else 
			if (url.equals(Webconfig.UNLINK_SUCCESS)) {
	   	 		isUnlinking = true;
	   	 }
    } 
    
    @Override
    public void onPageFinished(WebView view, String urlNew){
    	// Hides the login progress dialog once a page whose URL contains choose_gamer has loaded.
    	if (urlNew.contains("choose_gamer")){
    		loginWebView.statusShowDialog(false);
    	}
    	super.onPageFinished(view, urlNew);
    }
    


}
