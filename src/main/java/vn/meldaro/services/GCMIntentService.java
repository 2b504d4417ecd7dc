/*
 * Handles push-messaging callbacks. On registration it stores the id in the shared global state,
 * reports it through PushNotificationManager and records the registered flag in preferences. Each
 * incoming message is first posted to the optional push listener, then either handed to the global
 * message listener or shown as a system notification, and finally reported as received. The
 * notification builder is chosen by platform level, and both builders post under id 0, so a newer
 * message replaces an older one.
 */
package vn.meldaro.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import vn.meldaro.advertises.AdvertiseActivity;
import vn.meldaro.interfaces.MessageListener;
import vn.meldaro.mgcm.GCMBaseIntentService;
import vn.meldaro.mhub.PushNotificationManager;
import vn.meldaro.utils.AdPreferencesMCenter;
import vn.meldaro.utils.GlobalVariableMCenter;
import vn.meldaro.utils.LoggerMCenter;
import vn.meldaro.utils.UtilsMCenter;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";
	/**
	 * Created during construction, so the runnables posted through it run on the looper of the
	 * thread that constructed the service.
	 */
	private Handler handler = new Handler();
	
	
	public GCMIntentService() {
		// The sender id is read once, here, so it must already be in the global state when the
		// service is created.
		super(GlobalVariableMCenter.senderId);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		//set registration id
		GlobalVariableMCenter.registrationId = registrationId;
		//call api update regID in here
		PushNotificationManager.registerRequest(context);
		//mark as registered in shared_preferences
		AdPreferencesMCenter pref = new AdPreferencesMCenter(context);
		// The flag persists in preferences across launches, while the registration id itself lives
		// only in the static field.
		pref.setRegistered(true);
	}
	
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		LoggerMCenter.i(TAG, "Device unregistered");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		final Bundle bundle = intent.getExtras();
		// The listener is checked now, but its callback runs later on the handler's thread and
		// receives the same extras bundle.
		if(GlobalVariableMCenter.pushMessageListener != null) {
			handler.post(new Runnable() {
				public void run() {
					GlobalVariableMCenter.pushMessageListener.onPushMessageReceive(bundle);
				}
			});
		}
		// The namespace extra picks the route: one specific value hands the whole intent to the
		// global message listener and shows nothing; any other value, including none, produces a
		// notification.
		String namespace = bundle.getString("namespace");
		
		if("appboost".equals(namespace)) {
			GlobalVariableMCenter.messageListener.onMessageReceived(context, intent);
		} else {
			showMessageReceived(context, intent);
		}
		// Reported on both routes.
		PushNotificationManager.receiveMgsRequest(context);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		LoggerMCenter.i(TAG, "Received deleted messages notification");
		// Passing null makes generateNotification return at once, so this event only logs.
		generateNotification(context, null);
	}

	@Override
	public void onError(Context context, String errorId) {
		LoggerMCenter.i(TAG, "Received error: " + errorId);
	}
	
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		LoggerMCenter.i(TAG, "Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Pre-Honeycomb path: uses the app's own icon, the description as ticker and body text, and
	 * opens AdvertiseActivity with the url and type extras; the uuid becomes the global message
	 * id.
	 */
	private static void generateNotification(Context context, Bundle bundle) {
		if(bundle != null){
			try {
				int icon;
				String title;
				String message;
				String type;
				String url;

				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(UtilsMCenter.getPackageName(context), PackageManager.GET_META_DATA);
				icon = packageInfo.applicationInfo.icon;
				title = bundle.getString("title");
				message = bundle.getString("description");
				type = bundle.getString("type");
				url = bundle.getString("url");
				GlobalVariableMCenter.messageId = bundle.getString("uuid");
				//generate content for notify
				long when = System.currentTimeMillis();
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification(icon, message, when);

				Intent notificationIntent = new Intent(context, AdvertiseActivity.class);
				notificationIntent.putExtra("notify_url", url);
				notificationIntent.putExtra("type", type);
				PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent,
						1207959554);

				notification.setLatestEventInfo(context, title, message, intent);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;

				notificationManager.notify(0, notification);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//JELLY BEAN & HONEYCOMB
	@SuppressWarnings("deprecation")
	public static void createNotification(Context context, Bundle bundle){
		// Builder path for Honeycomb and later; a null bundle shows nothing.
		if(bundle != null){
			try {
				int icon;
				String title;
				String message;
				String type;
				String url;
				String iconUrl;
				String bigPicture;

				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(UtilsMCenter.getPackageName(context), PackageManager.GET_META_DATA);
				icon = packageInfo.applicationInfo.icon;

				//get content from bundle
				title = bundle.getString("title");
				LoggerMCenter.d("GCMIntentService_notify", "title = " + title);
				message = bundle.getString("description");
				LoggerMCenter.d("GCMIntentService_notify", "message = " + message);
				// Nothing is posted when the description is empty or missing, while a missing
				// title is still allowed.
				if (!TextUtils.isEmpty(message)) {
					type = bundle.getString("type");
					url = bundle.getString("url");
					iconUrl = bundle.getString("icon");
					bigPicture = bundle.getString("big_picture");
					GlobalVariableMCenter.messageId = bundle.getString("uuid");

					Intent notificationIntent = new Intent(context, AdvertiseActivity.class);
					notificationIntent.putExtra("notify_url", url);
					notificationIntent.putExtra("type", type);
					PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent,
							1207959554);

					//create notification
					final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					final Notification.Builder builder = new Notification.Builder(context);
					builder.setContentTitle(title).setContentText(message).setSmallIcon(icon);
					builder.setContentIntent(intent);

					// images are downloaded off the calling thread
					new Thread(new Runnable() {
						// Runs on a new thread because both images are fetched over the network; a
						// failed download yields null and that image is left out.
						public void run() {
							Notification notification;
							if (!UtilsMCenter.isEmpty(iconUrl)) {
								// get large icon of notify
								Bitmap bm = UtilsMCenter.getBitmapFromURL(iconUrl);
								if (bm != null) {
									builder.setLargeIcon(bm);
								}
							}

							// On Jelly Bean and later a downloaded big picture gives the expanded
							// picture style, and without one the full description is shown as big
							// text; older releases get at most the large icon.
							if (UtilsMCenter.hasJellyBean()) {
								// jelly bean have big picture on notify
								Bitmap bm = null;
								if (!UtilsMCenter.isEmpty(bigPicture)) {
									bm = UtilsMCenter.getBitmapFromURL(bigPicture);
								}
								if (bm != null) {
									notification = new Notification.BigPictureStyle(builder)
											.bigPicture(bm).build();
								} else {
									notification = new Notification.BigTextStyle(builder)
											.bigText(message).build();
								}
							} else {
								// implement just large icon
								notification = builder.getNotification();
							}
							notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
							mNotificationManager.notify(0, notification);
						}
					}).start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void showMessageReceived(Context context, Intent intent) {
		// Both builders read title, description, type, url and uuid; only the builder path also
		// reads icon and big_picture.
		if (UtilsMCenter.hasHoneyComb()) {
			createNotification(context, intent.getExtras());
		} else {
			generateNotification(context, intent.getExtras());
		}
    }
	
	/**
	 * Writes the static listener, so it applies to every instance and is the one onMessage calls
	 * for the namespace route.
	 */
	public void setMessageListener(MessageListener messageListener) {
		GlobalVariableMCenter.messageListener = messageListener;
	}
	
}
