/*
 * Hosts the account web pages (link, profile, card payment and VIP payment) in a WebView and turns
 * the events that LoginWebViewClient reports into SDK callbacks. Each set* entry reads the server
 * token saved in the default SharedPreferences, builds a URL with UrlUtility, tunes the view and
 * loads the page. setDataWebView also installs the client and a fresh BillingInfo. When the client
 * sees the redirect URI, onLogin shows a progress dialog and fetches the account over Volley, then
 * parses the response into a User for the LinkListener. The login, unlink and error paths all
 * share one preferences editor, whose keys hold tokens and cached display names.
 */
package vn.zalvonor.sdk.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import vn.zalvonor.sdk.billinginfo.BillingInfo;
import vn.zalvonor.sdk.facebook.LoginFaceBook;
import vn.zalvonor.sdk.googleaccount.GoogleAccount;
import vn.zalvonor.sdk.interfaces.LinkListener;
import vn.zalvonor.sdk.interfaces.LoginListener;
import vn.zalvonor.sdk.interfaces.PaymentListener;
import vn.zalvonor.sdk.interfaces.SGNWebView;
import vn.zalvonor.sdk.log.Logger;
import vn.zalvonor.sdk.utils.FacebookAccountInfo;
import vn.zalvonor.sdk.utils.GoogleAccountInfo;
import vn.zalvonor.sdk.utils.NetworkUtility;
import vn.zalvonor.sdk.utils.PaymentInfo;
import vn.zalvonor.sdk.utils.SgnAccountInfo;
import vn.zalvonor.sdk.utils.UrlUtility;
import vn.zalvonor.sdk.utils.User;
import vn.zalvonor.sdk.utils.Webconfig;

public class LoginWebView extends WebView implements SGNWebView {

	private LinkListener actionListener;

	/**
	 * Public key handed to BillingInfo. Only the payment entries set it, so link and profile pages
	 * build BillingInfo with the key from an earlier payment call, or with null.
	 */
	private String mBase64EncodedPublicKey;

	/**
	 * Rebuilt on every page load and null until a set* method has run, which is why the lifecycle
	 * helpers check it first.
	 */
	private BillingInfo mBillingInfo;

	private PaymentListener paymentListener;

	/**
	 * Activity of the last loaded page; progress dialogs and the Facebook and Google logins run
	 * against it.
	 */
	private Activity activity; 

	private final static int SEND_MESSAGE_PAYMENT = 99;
	private static final String TAG = "LoginWebView";
	private Context context;
	private ProgressDialog mProgress;
	private  GoogleAccount googleAccount;
	private  SharedPreferences sharedPre;
	/**
	 * Every write in this class goes through this one editor, and each path ends with commit so
	 * its puts are saved together.
	 */
	private  SharedPreferences.Editor editor;

	public LoginWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		googleAccount = new GoogleAccount();
		sharedPre = PreferenceManager.getDefaultSharedPreferences(context);
		 editor = sharedPre.edit();
	}

	@Override
	public void setLinkAccount(Activity activity,
			Bundle savedInstanceState, LinkListener actionListener, String switchUser) {
		this.actionListener = actionListener;
		
		// Token saved by saveUserInfo or onUnlink during an earlier login; an empty string on
		// first run.
		String token = sharedPre.getString("ACCESS_TOKEN_SERVER_RETURN", "");
		String deviceID = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);

		String urlLinkAccount = UrlUtility.getLinkAccountUrl(context, token, deviceID, switchUser);
		
		
		loadFasterWebView();
		
		setDataWebView(activity, savedInstanceState, urlLinkAccount);
		requestFocus();

	}

	@Override
	public void setProfileAccount(Activity activity,
			Bundle savedInstanceState) {
	
		String token = sharedPre.getString("ACCESS_TOKEN_SERVER_RETURN", "");

		String urlProfile = UrlUtility.getProfileUrl(token);
		
		loadFasterWebView();
		
		setDataWebView(activity, savedInstanceState, urlProfile);
		requestFocus();

	}

	@Override
	public void setPaymentAccount(Activity activity, Bundle savedInstanceState,
			PaymentListener paymentListener, String mBase64EncodedPublicKey, String payload) {
		this.mBase64EncodedPublicKey = mBase64EncodedPublicKey;
		this.paymentListener = paymentListener;
		
		String token = sharedPre.getString("ACCESS_TOKEN_SERVER_RETURN", "");

		// getVersion supplies the host app's versionName, or an empty string when the lookup
		// fails.
		String urlProfile = UrlUtility.getPaymentUrl(token, getVersion(), payload);
		
		loadFasterWebView();
		
		setDataWebView(activity, savedInstanceState, urlProfile);
		requestFocus();

	}


	@Override
	public void setPaymentAccountVIP(Activity activity,
			Bundle savedInstanceState, PaymentListener paymentListener, String itemtID, String publicKey) {
		
		this.mBase64EncodedPublicKey = publicKey;
		this.paymentListener = paymentListener;
		String token = sharedPre.getString("ACCESS_TOKEN_SERVER_RETURN", "");
		

		String urlPaymentVIP = UrlUtility.getPaymentVIPUrl(token, itemtID, getVersion());

		Logger.d("URL", "URL: " +urlPaymentVIP);
		
		loadFasterWebView();
		setDataWebView(activity, savedInstanceState, urlPaymentVIP);
		
		requestFocus();

	}

	 @SuppressLint("NewApi")
	private void loadFasterWebView() {
		 
		 getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		 getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);		 
		 
		// The software layer type exists only from API 11, hence the check; older devices keep the
		// default layer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		 } 
		 
	 }

	/**
	 * Shared by all four entries. It records the activity, rebuilds BillingInfo with whichever
	 * public key is currently stored, enables JavaScript, loads the URL and attaches a new
	 * LoginWebViewClient bound to this view and activity.
	 */
	@SuppressLint("SetJavaScriptEnabled") private void setDataWebView(Activity activity,
			Bundle savedInstanceState, String url) {
		
		this.activity = activity;
	
		
		mBillingInfo = new BillingInfo(mBase64EncodedPublicKey, activity);
		getSettings().setJavaScriptEnabled(true);
		loadUrl(url);
		setWebViewClient(new LoginWebViewClient(LoginWebView.this, activity));

	}

	
	/**
	 * A NameNotFoundException is swallowed, so callers get an empty string instead of an error.
	 */
	private String getVersion() {
		String versionName = "";
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}
	
	public void onSaveInstanceStateHelper(Bundle outState) {
	}
	
	/**
	 * The host activity must forward its results here so purchase results reach BillingInfo; they
	 * are ignored before any page has loaded.
	 */
	public void onActivityResultHelper(int requestCode, int resultCode, Intent data){
		if (mBillingInfo != null) {
            // pass on the activity result to the helper for handling
            mBillingInfo.onActivityResult(requestCode, resultCode, data);
        } 
	}

	public void onDestroyHelper() {
		if (mBillingInfo != null) {
			mBillingInfo.onDestroy();
		}
	}
	
	/**
	 * Called by the client once the redirect carries a token. The Volley success or error listener
	 * dismisses the dialog shown here.
	 */
	void onLogin(String token){
		mProgress = new ProgressDialog(activity);
    	mProgress.show();
		getUserID(context, token);
	}
	
	
	
	/**
	 * status = true -> show progressbars 
	 *        = false  ->hide progressbars
	 */
	void statusShowDialog(boolean status){
		
		if (status){
			mProgress = new ProgressDialog(activity);
	    	mProgress.show();
		}else{
			// A false call dismisses only the dialog currently held in mProgress, and only while
			// it is showing.
			if (mProgress != null && mProgress.isShowing()){
		    	   mProgress.dismiss();
		       }
		}
	}
	
	private void getUserID(final Context mContext, final String token){
	       
		// A new queue is built for each lookup. The request waits up to 60 seconds per attempt,
		// with Volley's default retry count and backoff.
		RequestQueue mRequestQueue = Volley.newRequestQueue(mContext, null);
        String newUrl = UrlUtility.getUserIDUrl(token);
               
            // Formulate the request and handle the response.
		StringRequest myReq = new StringRequest(com.android.volley.Request.Method.GET, 
            		newUrl, getUserIDSucceed(context, token), 
                    getUserIDFailed(context, token)) {
            };
            
            myReq.setRetryPolicy(new DefaultRetryPolicy(60000, 
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            
      
		NetworkUtility.stopWhenFinished(mRequestQueue);
          mRequestQueue.add(myReq);
     
	 }
	
 /**
  * Builds the Google part of the account from gg_id, gg_token and the gg_info object. It returns
  * null when gg_id is JSON null (read back as the text "null"), when a required field is missing,
  * or when the constructor throws.
  */
 private GoogleAccountInfo getInfoGoogle(JSONObject jsObject){
		
		GoogleAccountInfo ggAccount = null;
		try {
			if (!jsObject.getString("gg_id").equals("null")){
				
				
				String gg_Id  = jsObject.getString("gg_id");
				JSONObject jsObjectGG = jsObject.getJSONObject("gg_info");
				
				String gg_picture = getInfoJson(jsObjectGG, "picture");
				String gg_name = getInfoJson(jsObjectGG, "name");
				String gg_gender = getInfoJson(jsObjectGG, "gender");
				String gg_token= jsObject.getString("gg_token");
				
				String gg_birthday = getInfoJson(jsObjectGG, "birthday");
				// The birthday defaults to the current time when it is absent or unparseable. For
				// example, "03/15/1990" parses to 15 March 1990 with the MM/dd/yyyy pattern.
				Date birthDayDate = new Date();
				if (gg_birthday != null){
					SimpleDateFormat fm = new SimpleDateFormat("MM/dd/yyyy");
					   try {
						   birthDayDate = fm.parse(gg_birthday);
					  } catch (ParseException e) {
						    e.printStackTrace();
					   }
				}
				try {
					ggAccount = new GoogleAccountInfo(gg_token, gg_Id, gg_name, birthDayDate, gg_gender, gg_picture);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ggAccount;
	}

	/**
	 * Same scheme as getInfoGoogle, applied to fb_id, fb_token and the fb_info object.
	 */
	private FacebookAccountInfo getInfoFacebook(JSONObject jsObject){
		FacebookAccountInfo faceAccount = null;
		try {
		
			if (!jsObject.getString("fb_id").equals("null")){
			
				String fb_Id  = jsObject.getString("fb_id");
				JSONObject jsObjectFB = jsObject.getJSONObject("fb_info");
				
				String fb_picture = getInfoJson(jsObjectFB, "picture");
				String fb_name = getInfoJson(jsObjectFB, "name");
				String fb_gender = getInfoJson(jsObjectFB, "gender");
				String fb_birthday = getInfoJson(jsObjectFB, "birthday");
				
				Date birthDayDate = new Date();
				
				if (fb_birthday != null){
					SimpleDateFormat fm = new SimpleDateFormat("MM/dd/yyyy");
					   try {
						   birthDayDate = fm.parse(fb_birthday);
					  } catch (ParseException e) {
						    e.printStackTrace();
					   }
				}
				
				String fb_token= jsObject.getString("fb_token");
				
				try {
					faceAccount = new FacebookAccountInfo(fb_token, fb_Id, fb_name, birthDayDate, fb_gender, fb_picture);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			Log.e("JsonObjectReturn", "Error");
			e.printStackTrace();
		}
		return faceAccount;
	}
	
	/**
	 * Returns null when linked_user is JSON null. Otherwise id, email and phone must all be
	 * present, or the JSONException leaves null.
	 */
	private SgnAccountInfo getInfoSGN(JSONObject jsObject){
		SgnAccountInfo sgnAccount = null;
		try {
		
			if (!jsObject.getString("linked_user").equals("null")){
			
				JSONObject jsObjectSGN = jsObject.getJSONObject("linked_user");
				String sgn_Id = jsObjectSGN.getString("id");
				String sgn_email = jsObjectSGN.getString("email");
				String sgn_phone = jsObjectSGN.getString("phone");
				sgnAccount = new SgnAccountInfo(sgn_Id, sgn_email, sgn_phone);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return sgnAccount;
	}	
	
	/**
	 * Returns null when the name appears nowhere in the object's text, so optional fields don't
	 * throw. The test is a substring match on the whole JSON, so a name found only inside another
	 * value still reaches getString, which throws and also leaves null.
	 */
	private String getInfoJson(JSONObject jsObject, String param){
		
		String parram = null;
		if (jsObject.toString().contains(param)){
			try {
				parram = jsObject.getString(param);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return parram;
	}

	private Response.Listener<String> getUserIDSucceed(final Context context, final String token) {
		
		return new Response.Listener<String>() {
			              @Override
			              public void onResponse(String response) {
                               processSuccess(response);
			       }
			              // _id and is_first_guest are required. If either is missing, the dialog
			              // is hidden and ERROR_NETWORK is reported through onFail.
			              private void processSuccess(String response) {
			            	
			            	JSONObject jsObject;
							try {
								jsObject = new JSONObject(response);
								
								String  auth_user_id = jsObject.getString("_id");
								boolean is_first_guest = jsObject.getBoolean("is_first_guest");
								// Read before saveUserInfo writes the new id, so it reflects the
								// account known before this login.
								String userID = User.getUserId(context);
								
								saveUserInfo(token, auth_user_id);
								GoogleAccountInfo ggAccount = getInfoGoogle(jsObject);
								FacebookAccountInfo faceAccount = getInfoFacebook(jsObject);
								SgnAccountInfo sgnAccount = getInfoSGN(jsObject);
								
								User user = new User(token, auth_user_id);
								user.setAccessToken(token);
								user.setGoogleInfo(ggAccount);
								user.setFirstGuest(is_first_guest);
								user.setfaceBookInfo(faceAccount);
								user.setSgnInfo(sgnAccount);
								// A user with no Google, Facebook or linked account is flagged as
								// a guest.
								if (ggAccount == null && faceAccount == null && sgnAccount == null){
									user.setGuest(true);
								}
									
								// The unlink flag set by the client takes precedence. It is
								// cleared here so the next lookup is reported as a link again.
								if (LoginWebViewClient.isUnlinking){
									actionListener.onUnLinkAccount(user);
									LoginWebViewClient.isUnlinking = false;
								}else {
								// Passes false when the returned id equals the one User.getUserId
								// gave. A different or empty id passes true.
								if (!TextUtils.isEmpty(auth_user_id) && auth_user_id.equals(userID)){
									actionListener.onLinkAccountSucceed(false, user);
								}else{
									actionListener.onLinkAccountSucceed(true, user);
								}
								}
								if (mProgress != null && mProgress.isShowing()){
									mProgress.dismiss();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								statusShowDialog(false);
								actionListener.onFail(Webconfig.StatusCode.ERROR_NETWORK);
							}
			              }
		};
	}
	
	
	/**
	 * On a network failure the token is still saved, and the stored user id is left unchanged. The
	 * listener gets a token-only User with true.
	 */
	private Response.ErrorListener getUserIDFailed(final Context context, final String token) {
		
		return new Response.ErrorListener() {
			@Override
            public void onErrorResponse(VolleyError error) {
				Logger.d("LoginWebView_userId", "Error: " +error.toString());
				saveUserInfo(token, null);
					User user = new User(token);
					actionListener.onLinkAccountSucceed(true, user);
					
					if (mProgress != null && mProgress.isShowing()){
						mProgress.dismiss();
					}
            }
 
		};
	}
	/**
	 * Promotes the cached Facebook and Google names to their confirmed keys and stores the token.
	 * It overwrites the user id only when a non-empty one is given.
	 */
	private void saveUserInfo(String token, String userid){
		
        String faceName_cache = sharedPre.getString("FACEBOOK_NAME_CACHE", null);
	    String ggName_cache = sharedPre.getString("GOOGLE_NAME_CACHE", null);
	    editor.putString("GOOGLE_NAME", ggName_cache);
	    editor.putString("FACEBOOK_NAME", faceName_cache);
		editor.putString("ACCESS_TOKEN_SERVER_RETURN", token);

		if (!TextUtils.isEmpty(userid)){
			editor.putString("USER_ID_SERVER_RETURN", userid);
		}
		
		editor.commit();
	} 
	
	/**
	 * Ends any active Facebook session, clears cached names and social tokens, then stores the
	 * token from the unlink redirect. The client calls onLogin right after this.
	 */
	void onUnlink(String token){
		User user = new User();
		user.setAccessToken(token);
		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
			Session.setActiveSession(null);
		}
		editor.putString("GOOGLE_NAME", null);
		editor.putString("FACEBOOK_NAME", null);
		editor.putString("GOOGLE_NAME_CACHE", null);
		editor.putString("FACEBOOK_NAME_CACHE", null);
	    editor.putString("FACEBOOK_TOKEN", null);
	    editor.putString("GOOGLE_TOKEN", null);
	    editor.putString("ACCESS_TOKEN_SERVER_RETURN", token);
		
		editor.commit();
		
	
	}
	
	void onCardPayment(boolean isSusscess, PaymentInfo paymentInfo){
		if (isSusscess	 ){
			paymentListener.onCardPaymentFinish(true, paymentInfo);
		} else {
			paymentListener.onCardPaymentFinish(false, paymentInfo);
		}

	}
	
	
	/**
	 * Relies on the mBillingInfo built by setDataWebView. onInappPaymentStart fires after
	 * purchaseItem has been called.
	 */
	void onInAppPurchase(String transId, String amount, String inappId){
		mBillingInfo.purchaseItem(inappId, transId, amount, paymentListener);
		paymentListener.onInappPaymentStart();
	}
	
	void onStartFacebookLogin(){
		LoginFaceBook facebook = new LoginFaceBook(activity);
		facebook.startFacebookLogin(new ListenerImplementation(facebook));
		
	}
	
	void onStartGoogleLogin(){
		
		googleAccount.syncGoogleAccount(activity, actionListener, this);
	}
	
	/**
	 * Does the same clearing as onUnlink but keeps the server token. The client calls this when a
	 * URL carries status_code=403.
	 */
	void onError(){
		editor.putString("GOOGLE_NAME", null);
		editor.putString("FACEBOOK_NAME", null);
		editor.putString("GOOGLE_NAME_CACHE", null);
		editor.putString("FACEBOOK_NAME_CACHE", null);
	    editor.putString("FACEBOOK_TOKEN", null);
	    editor.putString("GOOGLE_TOKEN", null);
	    editor.commit();
	}

	
	
	/**
	 * Receives the LoginFaceBook result and keeps that instance so an expired session can restart
	 * the same login.
	 */
	private final class ListenerImplementation implements LoginListener {
		private final LoginFaceBook facebook;
		

		private ListenerImplementation(LoginFaceBook facebook) {
			this.facebook = facebook;
		}


		@Override
		public void onFinishFacebookLogin(final Session session) {

			Logger.d(TAG, "SDK login via Facebook");

			// Fetches the Graph "me" user asynchronously. On success the listener gets the
			// Facebook token and name, and the page moves to the server's Facebook login URL with
			// the server token and fb_token appended.
			Request.newMeRequest(session,
					new Request.GraphUserCallback() {

						@Override
						public void onCompleted(GraphUser user,
								com.facebook.Response response) {
							if (user != null) {
								
								String faceName = user.getName();
								String facetoken = session.getAccessToken();
								actionListener
								.onGetTokenFacebook(facetoken,faceName);
								//If the response is successful
								String token = sharedPre.getString("ACCESS_TOKEN_SERVER_RETURN", "");
								
								String loadLink = Webconfig.URL_FACEBOOK_LOGIN+token+"&fb_token="+facetoken;
								
								

								loadUrl(loadLink);
								
								editor.putString("GOOGLE_NAME_CACHE", null);
								// The name is only cached here; saveUserInfo promotes it to
								// FACEBOOK_NAME once the account lookup answers.
								editor.putString("FACEBOOK_NAME_CACHE", faceName);
							    editor.putString("FACEBOOK_TOKEN", facetoken);
									
								editor.commit();
							
								
							} else if (response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION) {
								// Only a reopen-session error clears the token and restarts the
								// login; a null user with any other error is ignored.
								Log.d(TAG, "SDK re-login via Facebook");

								 session.closeAndClearTokenInformation();

								facebook.startFacebookLogin(ListenerImplementation.this);
								
								
							}

						}
					}).executeAsync();
		}

	}
}
