/*
 * Turns alarm broadcasts from AlarmService into notifications. It reads the type and message
 * extras and logs the time. When PluginActivity is not active, it posts a high-priority
 * notification that shows the message and opens PluginActivity on tap. Otherwise it only logs.
 */
package vn.zenridor.killgod;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.thebaimathuattgm.garvavia.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm:ss");
		String date = df.format(Calendar.getInstance().getTime());
		Bundle bundle = intent.getExtras();
		// A missing type becomes -1, and that value is then used as the request code of the
		// content intent.
		int type = bundle.getInt("type", -1);
		String msg = bundle.getString("message");
		Log.e("SGN Plugin", "get alarm type = " + type + " at " + date);
		if (!PluginActivity.sActive) {
			try{
				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// The type as request code keeps one PendingIntent per alarm type, and
				// FLAG_UPDATE_CURRENT refreshes an existing one instead of adding another.
				PendingIntent contentIntent = PendingIntent.getActivity(context, type, new Intent(context, PluginActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
					mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
					.setSmallIcon(R.drawable.app_icon)
					.setContentTitle("Diệt Thần")
					.setContentText(msg)
					.setAutoCancel(true)
					.setPriority(Notification.PRIORITY_HIGH)
					.setContentIntent(contentIntent);
				Notification notification = mBuilder.build();
				// OR-ing in DEFAULT_ALL adds the default sound, vibration and lights on top of the
				// builder's settings.
				notification.defaults |= Notification.DEFAULT_ALL;
				// The fixed id 1 means each new notification replaces any earlier one still shown.
				mNotificationManager.notify(1, notification);
			}catch (Exception e) {
				Log.e("SGN Plugin", "bundle nulll");
			}
		}else {
			Log.e("SGN Plugin", "dang trong game, cancel notification");
		}
	}
}
