package vn.meldaro;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import vn.meldaro.abstracts.RecordAbstract;
import vn.meldaro.interfaces.ForwardListener;
import vn.meldaro.interfaces.MidListener;
import vn.meldaro.interfaces.PushMessageListener;
import vn.meldaro.interfaces.UserListener;
import vn.meldaro.mgcm.GCMRegistrar;
import vn.meldaro.mhub.PushNotificationManager;
import vn.meldaro.mtracker.TrackingManager;
import vn.meldaro.utils.AdPreferencesMCenter;
import vn.meldaro.utils.DeviceInfoUtility;
import vn.meldaro.utils.GlobalVariableMCenter;
import vn.meldaro.utils.LoggerMCenter;
import vn.meldaro.utils.UtilsMCenter;

public class MCenter extends RecordAbstract {

	public static final String ACTION_EXTEND_SESSION = "vn.meldaro.extend_session";
	
	private Context context;
	private Activity activity;
	boolean hasSenderId;

	private GoogleCloudMessaging googleCloundMes;
	private AsyncTask<Void, Void, Void> mRegisterTask;
	private AdPreferencesMCenter mPreferences;
	private AlarmManager alarmManager;
	private Timer timer;
	private PendingIntent pendingIntent;
	private Handler handler;
	private final long TIME_OUT = 30 * 1000;

	private BroadcastReceiver broadcastReceiver;

	// ////////////////////////////PUBLIC
	// METHOD/////////////////////////////////////////
	public MCenter(Activity context) {
		init(context);
	}

	private void init(Activity context) {
		this.context = context;
		this.activity = context;
		this.hasSenderId = true;

		// The listeners are set globally only when the activity implements them. Otherwise the
		// previous values are kept.
		if (context instanceof PushMessageListener)
			GlobalVariableMCenter.pushMessageListener = (PushMessageListener) context;

		if (context instanceof MidListener)
			GlobalVariableMCenter.midFoundListenerDev = (MidListener) context;

		if (handler == null)
			handler = new Handler();

		if (mPreferences == null)
			mPreferences = new AdPreferencesMCenter(context);

		// "1" marks a first launch. It is set only when no value is stored yet, and is turned to
		// "0" once install has been sent.
		if (UtilsMCenter.isEmpty(mPreferences.getFirstLaunch()))
			mPreferences.setFirstLaunch("1");

		// init config
		UtilsMCenter.loadProperties(context);

		// Zero means not measured yet, so the screen size is read once and kept in the global.
		if (GlobalVariableMCenter.width == 0)
			GlobalVariableMCenter.width = UtilsMCenter.getScreenWidth(context);

		if (GlobalVariableMCenter.height == 0)
			GlobalVariableMCenter.height = UtilsMCenter
					.getScreenHeight(context);

		getForwardReceiver(context);
	}

	/**
	 * enable push notification
	 * 
	 * @param isPush
	 */
	public void enablePushNotification(boolean isPush) {
		GlobalVariableMCenter.isPush = isPush;
	}

	/**
	 * Enable tracking
	 * 
	 * @param isTracking
	 */
	public void enableTracking(boolean isTracking) {
		GlobalVariableMCenter.isTracking = isTracking;
	}

	/**
	 * Set access key and secret; empty values are ignored.
	 * 
	 * @param accessKey
	 * @param secret
	 */
	public void setAccessKeysAndSecret(String accessKey, String secret) {
		if (!TextUtils.isEmpty(accessKey)) {
			GlobalVariableMCenter.access_key = accessKey;
		}
		if (!TextUtils.isEmpty(secret)) {
			GlobalVariableMCenter.secret = secret;
		}

	}

	/**
	 * Set refcode
	 * 
	 * @param ref
	 *            Refcode
	 */
	public void setRefcode(String ref) {
		GlobalVariableMCenter.refcode = ref;
	}

	private void sendSessionRequest(String type) {
		setTrackingRequest(type);
	}

	private void sendSessionRequest(String type, HashMap<String, String> segmentation) {
		try {
			// A null map leaves the previous segmentation in place.
			if (segmentation != null) {
				JSONObject json = new JSONObject();
				for (Map.Entry<String, String> entry : segmentation.entrySet()) {
					json.put(entry.getKey(), entry.getValue());
				}
				GlobalVariableMCenter.segmentation = json.toString();
			}
			setTrackingRequest(type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins the list with commas, e.g. ["a","b"] gives "a,b". An empty list gives "".
	 */
	public void registerCategories(ArrayList<String> cates) {
		StringBuilder builder = new StringBuilder();
		for (String string : cates) {
			builder.append(string + ",");
		}

		// drop the trailing separator, if any
		if (builder.length() > 0)
			builder.deleteCharAt(builder.length() - 1);
		GlobalVariableMCenter.categories = builder.toString();
	}

	public void registerCategories(String cate) {
		GlobalVariableMCenter.categories = cate;
	}

	public void registerSegmentation(HashMap<String, String> segmentation) {
		try {
			// A null map leaves the previous segmentation in place.
			if (segmentation != null) {
				JSONObject json = new JSONObject();
				for (Map.Entry<String, String> entry : segmentation.entrySet()) {
					json.put(entry.getKey(), entry.getValue());
				}
				GlobalVariableMCenter.segmentation = json.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * get SenderId from MSDK server and Register push
	 */
	private void getSenderId() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String result = UtilsMCenter.getSenderId(context);
					LoggerMCenter.i("MCenter_SenderId", "senderID = " + result);
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject != null && jsonObject.has("sender")) {
						GlobalVariableMCenter.senderId = jsonObject
								.getString("sender");
					}
				} catch (Exception e) {
					// When the sender ID can't be fetched or parsed, GCM registration is skipped
					// for this instance and the registered flag is cleared. That way a later run
					// sends the server request again.
					MCenter.this.hasSenderId = false;
					mPreferences.setRegistered(false);
					e.printStackTrace();
				}
				// The fetch runs on a worker thread. The registration steps are then posted to the
				// handler, which is bound to the thread that built this MCenter.
				handler.post(new Runnable() {

					@Override
					public void run() {
						try {
							GCMRegistrar.checkDevice(context);
							GCMRegistrar.checkManifest(context);
							String regId = GlobalVariableMCenter.registrationId;

							// A registration ID held in memory is used first. Only when it is
							// empty are Play Services checked and the stored ID read.
							if (TextUtils.isEmpty(regId)) {
								regId = "";
								if (UtilsMCenter.checkPlayServices(activity)) {
									googleCloundMes = GoogleCloudMessaging
											.getInstance(activity);
									regId = GCMRegistrar
											.getRegistrationId(context);
								} else {
									LoggerMCenter
											.i("MCenter",
													"No valid Google Play Services APK found.");
								}
							}
							LoggerMCenter.i("getReg_Id", "regId " + regId);
							// Registration with the sender is redone when no registration ID is
							// known or the sender ID differs from the stored one. For a known ID
							// and unchanged sender, only the server request is sent, and only once
							// until the registered flag is cleared.
							if (hasSenderId
									&& (regId
											.equals("")
											|| !GlobalVariableMCenter.senderId
													.equals(mPreferences
															.getSenderId()))) {
								registerInBackground();
								mPreferences.setSenderId(GlobalVariableMCenter.senderId);
							} else {
								if (!mPreferences.isRegistered()) {

									mRegisterTask = new AsyncTask<Void, Void, Void>() {

										@Override
										protected Void doInBackground(
												Void... params) {
											PushNotificationManager
													.registerRequest(context);
											mPreferences.setRegistered(true);
											return null;
										}

										@Override
										protected void onPostExecute(
												Void result) {
											mRegisterTask = null;
										}

									};
									mRegisterTask
											.execute(null, null, null);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();

						}
					}
				});
			}
		}).start();
	}

	private void registerInBackground() {
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				String msg = "";
				try {
					if (googleCloundMes == null) {
						googleCloundMes = GoogleCloudMessaging
								.getInstance(context);
					}
					String regId = "";

					// If checkExistMethod does not report the register method, regId stays empty.
					if (UtilsMCenter.checkExistMethod("register"))
						regId = googleCloundMes
								.register(GlobalVariableMCenter.senderId);
					else
						LoggerMCenter.i("Error_Google_play",
								"register method no found!");

					LoggerMCenter.i("getReg_Id_new", "regId " + regId);
					msg = "Device registered, registration ID=" + regId;
					GlobalVariableMCenter.registrationId = regId;

					// The device is marked registered only when a non-empty ID came back. The ID
					// is stored either way, so an empty result leaves the next run to register
					// again.
					if (!TextUtils.isEmpty(regId)) {
						PushNotificationManager.registerRequest(context);
						mPreferences.setRegistered(true);
					}

					GCMRegistrar.setRegistrationId(context, regId);
				} catch (Exception ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);

			}
		}.execute(null, null, null);

	}

	/**
	 * Sends the tracking request matching the given type.
	 * 
	 * @param type
	 */
	public void setTrackingRequest(String type) {
		// Unknown types are ignored. session_begin fills user_id first when it is empty.
		if ("session_begin".equals(type)) {
			if (UtilsMCenter.isEmpty(GlobalVariableMCenter.user_id))
				GlobalVariableMCenter.user_id = UtilsMCenter.getUserId();
			TrackingManager.startSessionRequest(context);
		} else if ("session_end".equals(type)) {
			TrackingManager.endSessionRequest(context);
		} else if ("session_extend".equals(type)) {
			TrackingManager.extendSessionRequest(context);
		} else if ("install".equals(type)) {
			TrackingManager.installRequest(context);
		} else if ("user_reg".equals(type)) {
			TrackingManager.newUserRequest(context);
		}
	}

	private void destroy() {
		try {
			// Cancelling stops the pending register task. The timer is nulled so the next MID
			// callback builds a new one.
			if (mRegisterTask != null) {
				mRegisterTask.cancel(true);
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}

			GCMRegistrar.onDestroy(context);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ////////////////////////////PUBLIC API//////////////////////////////////////////////

	@Override
	public void onStart() {
		// Each MCenter installs its own listener, so the MID callback starts the timer of the
		// instance whose onStop cancels it.
		GlobalVariableMCenter.midFoundListener = midFoundListener;

		sendSessionRequest("user_reg");
	}

	@Override
	public void onStop() {
		// session_end is sent only when tracking is on, while destroy() always runs.
		if (GlobalVariableMCenter.isTracking)
			sendSessionRequest("session_end");
		destroy();
	}

	// //////////////////////////////////CALL BACK - LISTENER METHOD////////////////////////////////////////////////////////////
	/**
	 * Get MID call back.
	 */
	private MidListener midListener = new MidListener() {

		@Override
		public void onMidFound(String user_id) {
			if (GlobalVariableMCenter.isPush)
				getSenderId();
			setupExtendSessionRequest(context);
			if ("1".equals(mPreferences.getFirstLaunch())) {
				mPreferences.setFirstLaunch("0");
				sendSessionRequest("install");
			}

			if (GlobalVariableMCenter.isTracking)
				sendSessionRequest("session_begin");
		}
	};

	private MidListener midFoundListener = new MidListener() {
		@Override
		public void onMidFound(String user_id) {
			if (mPreferences.checkAppListInstalled())
				try {
					DeviceInfoUtility.appListInstalledRequest(context);
					mPreferences.setAppListInstalled(false);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			if (GlobalVariableMCenter.isPush)
				getSenderId();
            if(GlobalVariableMCenter.isTracking) {
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        sendSessionRequest("session_extend");
                    }
                };
                // destroy() cancels the timer and nulls it, and a cancelled Timer takes no new
                // tasks, so a fresh one is made here.
                if (timer == null) {
                    timer = new Timer();
                }
                // The first extend request goes out after 30000 ms (30 s), then every 30 s at a
                // fixed rate.
                timer.scheduleAtFixedRate(timerTask, TIME_OUT, TIME_OUT);
            }
			// The flag is set to "0" before the install request so that install is reported once
			// per stored first-launch value.
			if ("1".equals(mPreferences.getFirstLaunch())) {
				mPreferences.setFirstLaunch("0");
				sendSessionRequest("install");
			}

			if (GlobalVariableMCenter.isTracking)
				sendSessionRequest("session_begin");
		}
	};

	// //////////////////////////////////////////////PUSH -
	// ALARM-RECEIVER///////////////////////////////////////////////////
	private void setupExtendSessionRequest(final Context context) {
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (GlobalVariableMCenter.isTracking)
					sendSessionRequest("session_extend");
			}
		};

		pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(
				ACTION_EXTEND_SESSION), 0);
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// The alarm first fires now and then every 30 s. It uses RTC, which does not wake the
		// device.
		alarmManager.setRepeating(AlarmManager.RTC, Calendar.getInstance()
				.getTimeInMillis(), TIME_OUT, pendingIntent);

		// The receiver is registered on the given context and catches the broadcasts sent by the
		// alarm above.
		context.registerReceiver(broadcastReceiver, new IntentFilter(
				ACTION_EXTEND_SESSION));
	}

	public void setUserListener(UserListener userListener) {
		GlobalVariableMCenter.userListener = userListener;
	}

	// --------------------------------get
	// Receiver----------------------------------------

	private void getForwardReceiver(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// A missing meta-data bundle throws NullPointerException here. It is logged, and
			// forwardReceiver keeps its previous value.
			GlobalVariableMCenter.forwardReceiver = ai.metaData
					.getString("vn.meldaro.receiver.forwardReceiver");
		} catch (PackageManager.NameNotFoundException e) {
			LoggerMCenter.e("LoginWebView",
					"Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			LoggerMCenter.e("LoginWebView",
					"Failed to load meta-data, NullPointer: " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// --------------------------------get
	// Activity----------------------------------------
	private void saveForwardActivity(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			GlobalVariableMCenter.forwardActivity = ai.metaData
					.getString("vn.meldaro.activity");
		} catch (PackageManager.NameNotFoundException e) {
			LoggerMCenter.e("LoginWebView",
					"Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			LoggerMCenter.e("LoginWebView",
					"Failed to load meta-data, NullPointer: " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The manifest meta-data is read again on each call. On failure the last stored value is
	 * returned.
	 */
	public String getForwardActivity(Context context) {
		saveForwardActivity(context);
		return GlobalVariableMCenter.forwardActivity;
	}

	public void allowWriteLog(boolean allow) {
		LoggerMCenter.isDebug = allow;
	}

	public void setForwardListener(ForwardListener forwardListener) {
		GlobalVariableMCenter.forwardListener = forwardListener;
	}
}
