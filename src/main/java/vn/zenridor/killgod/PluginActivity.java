/*
 * Bridges a Unity game to Facebook app events, AppsFlyer tracking, a login, payment and share SDK
 * reached through SGN, and local alarms scheduled through AlarmService. Unity script calls the
 * public methods, and results go back through UnityPlayer.UnitySendMessage to the object named by
 * UNITY_OBJECT. The SDK handle mSdksub stays null until the auto-login started by init succeeds.
 * The login, payment, invite and share methods need init to have succeeded first, while the
 * lifecycle callbacks check for null before forwarding to it. Client and device details are
 * gathered in onCreate and kept for later payload and error reports.
 */
package vn.zenridor.killgod;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AppEventsConstants;
import com.facebook.AppEventsLogger;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vn.zalvonor.sdk.facebook.InvitableFriendId;
import vn.zalvonor.sdk.interfaces.AutoLoginListener;
import vn.zalvonor.sdk.interfaces.SGN;
import vn.zalvonor.sdk.interfaces.SGNListener;
import vn.zalvonor.sdk.utils.PaymentInfo;
import vn.zalvonor.sdk.utils.User;
import vn.zalvonor.sdk.utils.Webconfig;
import vn.zalvonor.sdk.utils.WelcomeForm;
import vn.zalvonor.sdk.widget.LoginWebView;

/**
 * Acts as the SGNListener for the SDK instance it creates in autoLoginListener.onSucceed, so the
 * SDK's link, payment, invite and share results arrive in the override methods below.
 */
public class PluginActivity  extends UnityPlayerActivity implements SGNListener {
	
	/* SGN */
	private SGN mSdksub;
	
	/* Facebook */
	AppEventsLogger logger;
	/**
	 * Context used for toasts, the event logger, alarms and SDK initialisation; it is taken from
	 * UnityPlayer.currentActivity in onCreate.
	 */
	Activity activity;
	
	 Dialog dialog;
     LoginWebView loginWebView;
     ProgressBar linkProgress;
     RelativeLayout layoutWelcome;
     TextView textWelcome;
     ImageView closeView;
    
    /* Alarm */
    AlarmService alarmService;
    final String KEY_LOGIN = "lastLogin";
    /**
     * Saved state from onCreate, kept because the SDK instance is created later, asynchronously,
     * when auto-login succeeds.
     */
    private Bundle bundle;
    
    /**
     * Every UnitySendMessage call targets this object name, so it must have handlers such as
     * initSDK, initSDKError, shareSuccess and linkGuestIdSuccess.
     */
    final String UNITY_OBJECT = "SGNSDK";
	
    public static final String DEBUG_TAG = "SGN Plugin";
    /**
     * True between onStart and onStop; being static, it reflects the last start or stop of any
     * instance.
     */
    public static boolean sActive = false;
    /**
     * Stays false until cancelALlAlarm runs, and setAlarmOnClose schedules nothing while it is
     * false.
     */
    boolean clearAlarm = false;
	
	/**
	 * Collects channelId and refcode from getClientInfo and heroId and serverId from
	 * showDialogPayment; its string form is the payment payload.
	 */
	JSONObject payload = new JSONObject();
	String clientInfo = "";
	/**
	 * Kept per activity, so a recreated activity runs init again to get its SDK instance. Once
	 * auto-login succeeds, onResume stops re-running init.
	 */
	private boolean isLogin=false;
	
	/**
	 * Tells onLinkAccountSucceed whether the finished flow was a guest link (linkGuestId) or a
	 * normal login (login or logout).
	 */
	boolean isLinkGuestId = false;
	/**
	 * When true, a successful auto-login shows a greeting toast. onResume clears it before calling
	 * init, and onSucceed sets it back afterwards, so only init calls made from elsewhere greet
	 * the user.
	 */
	boolean isShowWelcome = true;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN  | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
 		
        bundle = savedInstanceState;
        
        // Must be set before getClientInfo, which reads configuration through this activity.
        activity = UnityPlayer.currentActivity;
        getClientInfo();
        alarmService = new AlarmService(activity);
		logger = AppEventsLogger.newLogger(activity);
		

		AppsFlyerLib.sendTracking(getApplicationContext());
    	AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
    	AppsFlyerLib.setCurrencyCode("VND");
    }
    
    @Override
	protected void onStart() {
		super.onStart();
		sActive = true;
		AppsFlyerLib.setDeviceTrackingDisabled(false);
	}
    
    @Override
	protected void onResume() {
		super.onResume();
		
		AppEventsLogger.activateApp(activity, "YOUR_FACEBOOK_APP_ID");
		if(mSdksub!=null)
			mSdksub.onResume();
		Log.e(DEBUG_TAG, "resume plugin");
		// Retries initialisation on every resume until one auto-login succeeds, so a failed
		// attempt is tried again on the next resume.
		if(!isLogin){
			isShowWelcome=false;
			init();
		}
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each forward checks for null because mSdksub only exists after auto-login has succeeded.
		if(mSdksub!=null)
			mSdksub.onDestroy();
	}
	
	@Override
    protected void onPause() {
    	super.onPause();
    	AppEventsLogger.deactivateApp(activity, "YOUR_FACEBOOK_APP_ID");
    	
    	if(mSdksub!=null)
    		mSdksub.onPause();
    }
	
	@Override
	protected void onStop() {
		super.onStop();
		sActive = false;
		AppsFlyerLib.setDeviceTrackingDisabled(true);
		if(mSdksub!=null)
			mSdksub.onStop();
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
    	 super.onSaveInstanceState(outState);
    	 // Passes the outgoing state to the SDK so that it can save its own data alongside the
    	 // activity's.
    	 if(mSdksub!=null)
    		 mSdksub.onSaveInstanceState(outState);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(mSdksub!=null)
			mSdksub.onActivityResult(requestCode,resultCode,data);
	}
    
    /* Facebook */
    public void trackLevel(int level){
    	// Reports the level both as Facebook's achieved-level event, with the level as a string
    	// parameter, and as the AppsFlyer event achieve_level.
    	Log.e(DEBUG_TAG, "track level " + level);
    	Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_LEVEL,String.valueOf(level));
        logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);
        
        AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(), "achieve_level", String.valueOf(level));
    }
    
    public void trackTutorial(String tutorial){
    	
    	Log.e(DEBUG_TAG, "track tutorial " + tutorial);
    	
        Bundle params = new Bundle();
        
        // Marks the tutorial as completed with success flag 1, using the tutorial string as the
        // content id.
        params.putString(AppEventsConstants.EVENT_PARAM_SUCCESS,"1");
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID,tutorial);
        
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, params);
        AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(), "complete_tutorial", tutorial);
    }
    
    public void trackPurchase(double amount){
    	
    	Log.e(DEBUG_TAG, "track purchase amount = " + amount);
    	
        // The amount is taken as VND. BigDecimal.valueOf uses the double's shortest decimal
        // string, so 20000.0 is logged as 20000.0.
        logger.logPurchase(BigDecimal.valueOf(amount), Currency.getInstance("VND"));
        
        AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(), "purchase", String.valueOf(amount));
    }
    
    /**
     * errorName is used directly as the event name for both services, and errorData becomes the
     * content id for Facebook and the event value for AppsFlyer.
     */
    public void trackError(String errorName,	String errorData){
    	
        Bundle params = new Bundle();
        
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID,errorData);	
        logger.logEvent(errorName, params);
        
        AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(), errorName, errorData);
    }
    
    /* client info */
    
    public void getClientInfo(){
    	String os = android.os.Build.VERSION.RELEASE;
    	String model = android.os.Build.MODEL;
    	String brand = android.os.Build.BRAND;
    	String deviceInfo = os+"#"+model+"#"+brand;
    	// Spaces become dots, so OS 5.1, model XY 10 and brand abc give 5.1#XY.10#abc.
    	deviceInfo = deviceInfo.replace(" ", ".");
    	
    	TelephonyManager telephonyManager = (TelephonyManager) getBaseContext().getSystemService(
				Context.TELEPHONY_SERVICE);
    	
		// Stays -1 if the package lookup fails.
		int appVersionCode = -1;    	
    	try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_META_DATA);
			appVersionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {}
    	
		// Appending an empty string turns a null result into the text null. The chain therefore
		// compares against that text, falling back from device id to SIM serial to ANDROID_ID, and
		// leaves the id empty if all three are null.
		final String deviceId = telephonyManager.getDeviceId() + "";
		String deviceID = "";
		if (!deviceId.equals("null")) {
			deviceID = deviceId;
		} else {
			final String simCardId = ""
					+ telephonyManager.getSimSerialNumber();
			if (!simCardId.equals("null")) {
				deviceID = simCardId;
			} else {
				final String android_id = Settings.Secure.getString(
						getContentResolver(), Settings.Secure.ANDROID_ID)
						+ "";
				if (!android_id.equals("null")) {
					deviceID = android_id;
				}
			}
		}
		deviceInfo += "#"+deviceID;
		String channelId = Localize.getStringConfig(activity, "channelId");
		// An empty config value becomes -100; refcode below follows the same rule.
		if("".equals(channelId))
			channelId = "-100";
		String refcode = Localize.getStringConfig(activity, "refcode");
		if("".equals(refcode))
			refcode = "-100";
		
		clientInfo =  "android@"+appVersionCode+"@"+deviceInfo+"@"+channelId+"@"+refcode;
		
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, "getClientInfo",clientInfo);
		
		Log.e(DEBUG_TAG, clientInfo);
		
		try {
			payload.put("channelId", channelId);
			payload.put("refcode", refcode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /* Push */
    public void setAlarm(String time,String msg){
    	Log.e(DEBUG_TAG, "setAlarm : " + time + "\n" + msg);
    	//time format : hour#minute|hour#minute|hour#minute
    	//msg format : msg1|msg2|msg3
    	
    	String []times = time.split("\\|");
    	String []msgs = msg.split("\\|");
    	
    	// countAlarm records how many alarms the last call scheduled, so the next call or
    	// cancelALlAlarm can cancel that many before anything new is set.
    	SharedPreferences sharedpreferences = getSharedPreferences("DIET_THAN", Context.MODE_PRIVATE);
    	if (sharedpreferences.contains("countAlarm")) {
			int count = sharedpreferences.getInt("countAlarm", 0);
			if (count > 0) {
				alarmService.cancelAlarmByCount(count);
			}
		}
    	sharedpreferences.edit().putInt("countAlarm", times.length).commit();
    	
    	for (int i = 0; i < times.length; i++) {
			String[] t = times[i].split("\\#");
			// The loop index is the alarm id. For example, 8#30|20#0 with a|b schedules alarm 0 at
			// 8:30 with text a and alarm 1 at 20:00 with text b, both with second 0.
			alarmService.setAlarm(i, Integer.valueOf(t[0]),
					Integer.valueOf(t[1]), 0, msgs[i]);
		}
    }
    public void setAlarmOnClose(int currentEnergy,int nextTime,String name,int isBossOpen,int timeBossNext){
    	if(clearAlarm){
    		Log.e(DEBUG_TAG, "set alarm");
            Date d = Calendar.getInstance().getTime();
            int hour = d.getHours();
            int minute = d.getMinutes();
		    // start alarm energy 
		    if(currentEnergy < 30){
		    	// Adds 600 per energy point below 49. With currentEnergy 10 and nextTime 120, the
		    	// result is 120 + 39*600 = 23520.
		    	int next = nextTime+ (50- currentEnergy -1)*600;
		    	alarmService.startAlarmEnergy(AlarmService.TYPE_ENERGY, next, name);
		    	alarmService.startAlarmEnergy(AlarmService.TYPE_ENERGY_2, 24*60*60, name);//thong bao sau 1 ngay neu ko lai app
		    }
		    // start alarm event demon
		    if(isBossOpen==1){
		    	if(hour<=13){
		    		alarmService.startAlarmEventDemon(AlarmService.TYPE_EVENT_DEMON, 22*60*60+timeBossNext);
		    		alarmService.startAlarmEventDemon(AlarmService.TYPE_EVENT_DEMON_2, 4*60*60+30*60+timeBossNext);
		    	}else if(hour<=20){
		    		alarmService.startAlarmEventDemon(AlarmService.TYPE_EVENT_DEMON, 15*60*60+30*60+timeBossNext);
		    		alarmService.startAlarmEventDemon(AlarmService.TYPE_EVENT_DEMON_2, 22*60*60+timeBossNext);
		    	}
		    }else{
		    	// With the boss closed, times before 11:30 or from 18:00 fire at timeBossNext and
		    	// 6h30 later. Times from 11:30 to 17:59 fire at 17h30 plus timeBossNext and at
		    	// timeBossNext.
		    	if(hour<11 || (hour==11 && minute<30)||hour >= 18){
		    		alarmService.startAlarmEventDemon(AlarmService.TYPE_EVENT_DEMON, timeBossNext);
		    		alarmService.startAlarmEventDemon(AlarmService.TYPE_EVENT_DEMON_2, 6*60*60+30*60+timeBossNext);
		    	}else if(hour<18){
		    		alarmService.startAlarmEventDemon(AlarmService.TYPE_EVENT_DEMON, 17*60*60+30*60+timeBossNext);
		    		alarmService.startAlarmEventDemon(AlarmService.TYPE_EVENT_DEMON_2, timeBossNext);
		    	}
		    }
    	}
    }
    /**
     * Cancels as many alarms as countAlarm records, leaving the stored count in place, and enables
     * setAlarmOnClose.
     */
    public void cancelALlAlarm(){
    	Log.e(DEBUG_TAG, "clearAlarm");
    	SharedPreferences sharedpreferences = getSharedPreferences("DIET_THAN", Context.MODE_PRIVATE);
    	if (sharedpreferences.contains("countAlarm")) {
			int count = sharedpreferences.getInt("countAlarm", 0);
			if (count > 0) {
				alarmService.cancelAlarmByCount(count);
			}
		}
    	clearAlarm = true;
    }
    /*	SGN	*/
    
    public void init(){
    	Log.e(DEBUG_TAG, "Init SGNSDK");
    	
    	// Posts to the UI thread so that callers on other threads, such as Unity's script thread,
    	// can start initialisation; the outcome arrives in autoLoginListener.
    	runOnUiThread(new Runnable() {
            public void run() {
            	SGN.Factory.initialize(activity, autoLoginListener);
            }
        });
    	
    }
    
    /**
     * login and logout do the same thing: clear the link flag and open the SDK login with true, so
     * success is reported as linkAccountSuccess.
     */
    public void login(){
    	runOnUiThread(new Runnable() {
			public void run() {
				isLinkGuestId = false;
				mSdksub.showLogin(true);
			}
		});
    }
    
    public void logout(){
    	runOnUiThread(new Runnable() {
			public void run() {
				isLinkGuestId = false;
				mSdksub.showLogin(true);
			}
		});
    }
    
    public void showDialogPayment(int heroId,int serverId){
    	// The ids go into the shared payload first, and the payload string is built when the
    	// posted runnable runs on the UI thread.
    	try {
			payload.put("heroId", heroId);
			payload.put("serverId", serverId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	runOnUiThread(new Runnable() {
            public void run() {
            	Log.e(DEBUG_TAG, "show payment with payload = " + payload.toString());
            	mSdksub.showPayment(payload.toString());
            }
        });
    }
    
    public void inviteFacebook(){
    	runOnUiThread(new Runnable() {
			public void run() {
				mSdksub.inviteFaceBook("Diệt Thần - game bài magic với chiến thuật đặc sắc và đồ họa tuyệt đẹp!");
			}
		});
    }
    
    public void playerInfo(){
    	runOnUiThread(new Runnable() {
			public void run() {
				mSdksub.showProfile();
			}
		});
    }
    /**
     * Passes name, link and message to the SDK with a null fourth argument.
     */
    public void shareFacebookLink(final String name,final String link,String caption,final String message){
    	runOnUiThread(new Runnable() {
			public void run() {
				mSdksub.shareFaceBook(name, link, message, null);
			}
		});
    }
    public void shareFacebook(final String url,final String msg){
    	runOnUiThread(new Runnable() {
			public void run() {
				Log.e(DEBUG_TAG, "share url = " + url);
				// A null message is sent as an empty string.
				if(msg!=null)
					mSdksub.postPhotoWallFacebook(url, null, msg);
				else mSdksub.postPhotoWallFacebook(url, null, "");
			}
		});
    	
    }
    public void linkGuestId(){
    	runOnUiThread(new Runnable() {
            public void run() {
                Log.e(DEBUG_TAG, "link guest id");
                // Set before opening the login with false, so onLinkAccountSucceed reports
                // linkGuestIdSuccess and then clears the flag.
                isLinkGuestId = true;
				PluginActivity.this.mSdksub.showLogin(false);
            }
        });
    }
    /* Listener Section Start */
    
    private AutoLoginListener autoLoginListener = new AutoLoginListener() {
		
		
		@Override
		public void onSucceed(User user) {
			// A null or literal null account name becomes empty, and any other name gets a leading
			// space, so abc produces the greeting text with abc after a space.
			String accountName = WelcomeForm.getAccountName(getApplicationContext());
			if(isShowWelcome){
				if(accountName!=null && !accountName.equals("null"))
					accountName = " " + accountName;
				else accountName = "";
				PluginActivity.this.makeToastLong("Xin chào" + accountName + ", chúc bạn chơi game vui vẻ!");
			}
			// Setting isLogin stops onResume from calling init again. The SDK instance is created
			// only here, with this activity as listener and the saved bundle.
			isLogin=true;
			mSdksub = SGN.Factory.getInstance(PluginActivity.this, PluginActivity.this, bundle);
			Log.e(PluginActivity.DEBUG_TAG, "init sdk : userId = " + user.getUserId() + " , accountName = " + accountName);
			try {
				// Sent as token-userId-isGuest, for example tok-42-true, so the Unity side splits
				// on the hyphen.
				UnityPlayer.UnitySendMessage(UNITY_OBJECT, "initSDK",user.getAccessToken() + "-" + user.getUserId() + "-" + user.isGuest());
			} catch (Exception e) {
				e.printStackTrace();
			}
			isShowWelcome=true;
		}
		
		@Override
		public void onFail() {
			// isLogin stays false, so the next onResume tries again; the error is tracked with the
			// clientInfo string built in getClientInfo.
			PluginActivity.this.makeToast("Login error", Toast.LENGTH_LONG);
			
			PluginActivity.this.trackError("ERROR_LOGIN_SGN", clientInfo);
			UnityPlayer.UnitySendMessage(UNITY_OBJECT, "initSDKError","");
			Log.e(PluginActivity.DEBUG_TAG, "init sdk error");
			
		}
	};
	
	@Override
	public void onFail(Webconfig.StatusCode status) {
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, "shareSuccess", "");
	}

	@Override
	public void onInviteFacebookCancel() {
		
	}

	@Override
	public void onInviteFacebookSucceed(List<InvitableFriendId> friends) {
		// Sends the number of invited friends as text.
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, "inviteSuccess", friends.size() + "");
	}

	@Override
	public void onLinkAccountSucceed(boolean switchUser, User user) {
		if(isLinkGuestId){
			isLinkGuestId = false;
			Log.e(PluginActivity.DEBUG_TAG, "link success userid = " + user.getUserId() + " ");
			UnityPlayer.UnitySendMessage(UNITY_OBJECT, "linkGuestIdSuccess", user.getAccessToken() + "-" + user.getUserId());
		}else{
			Log.e(PluginActivity.DEBUG_TAG, "login success userid = " + user.getUserId() + " ");
			UnityPlayer.UnitySendMessage(UNITY_OBJECT, "linkAccountSuccess", user.getAccessToken() + "-" + user.getUserId());
			makeToast("Đăng nhập thành công", Toast.LENGTH_LONG);
			
		}
	}

	@Override
	public void onUnLinkAccount(User guestUser) {
		Log.e(PluginActivity.DEBUG_TAG, "unlink success");
		// Sends the guest account that remains after unlinking, in the same token-userId format.
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, "logoutSuccess", guestUser.getAccessToken() + "-" + guestUser.getUserId());
		makeToast("Đăng xuất thành công", Toast.LENGTH_LONG);
		
	}

	@Override
	public void onPaymentFinish(boolean caught, PaymentInfo pInfo) {
		Log.e(PluginActivity.DEBUG_TAG, "onCardPaymentFinish, itemID: "
				+ pInfo.getTransID() + " - amount: " + pInfo.getAmount()
				+ " - method: " + pInfo.getPaymentMethod());
		// Passes the amount to trackPurchase, which logs it to both Facebook and AppsFlyer in VND.
		trackPurchase(pInfo.getAmount());
	}

	@Override
	public void onShareFacebookSucceed() {
		makeToastLong("Chia sẻ thành công");
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, "shareSuccess", "");
		Log.e(PluginActivity.DEBUG_TAG, "share facebook successfully");
		
	}
    /* Listener Section Stop */
    
 /* Make a toast */
	public void makeToast(final String text,final int duration) {
		Toast toast = Toast.makeText(activity, text, duration);
		// Places the toast at the top of the screen; makeToastLong does the same with a long
		// duration.
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}
	public void makeToastLong(final String text) {
		Toast toast = Toast.makeText(activity, text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}
	
	class ShareTask extends AsyncTask<String,Void,Bitmap>{

		String msg = "";
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap image = null;
			// Expects params[0] to be an image URL and params[1] a message; a bad URL or read
			// error is printed and returns a null bitmap.
			msg = params[1];
			 try {
                 URL url = new URL(params[0]);
                 image = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                 
         } catch(MalformedURLException e) {
                 e.printStackTrace();
         } catch(IOException e) {
                 e.printStackTrace();
         }
			return image;
		}
		protected void onProgressUpdate() {
			Log.e(DEBUG_TAG, "sharing...");
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			// Reports shareSuccess to Unity and shows a toast once the download finishes, without
			// checking the bitmap.
			UnityPlayer.UnitySendMessage(UNITY_OBJECT, "shareSuccess", "");
			makeToastLong("Share success");
		}
		
	}
}
