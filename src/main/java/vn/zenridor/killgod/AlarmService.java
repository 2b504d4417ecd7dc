/*
 * Schedules one-shot wake-up alarms that deliver AlarmReceiver broadcasts with a type and a
 * message. Each method computes a trigger time, puts the extras into the intent and uses the alarm
 * id or type as the PendingIntent request code. Scheduling again with the same code therefore
 * replaces the earlier alarm. cancelAlarmByCount removes alarms by request code.
 */
package vn.zenridor.killgod;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmService {
	
	public static final String TAG_DATA = "data";
	public static final String TAG_TYPE = "type";
	public static final String TAG_MESSAGE = "message";
	
	public static final int TYPE_ENERGY = 1;
	public static final int TYPE_ENERGY_2 = 2;
	public static final int TYPE_EVENT_DEMON = 3;
	public static final int TYPE_EVENT_DEMON_2 = 4;
	public static final int TYPE_MINING = 5;

	/**
	 * Only setAlarm's log line uses this formatter; cancelAlarmByCount builds its own.
	 */
	DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm:ss");
	
	private Context context;
	public AlarmService(Context context){
		this.context  = context;
	}
	
	/**
	 * nextTime is an offset in seconds from now: 3600 at 10:00 fires at 11:00. alarmId is both the
	 * type extra and the request code.
	 */
	public void startAlarmEnergy(int alarmId, int nextTime, String name){
		Calendar c = Calendar.getInstance();
		c.add(Calendar.SECOND, nextTime);
		long firstTime = c.getTimeInMillis();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("type", alarmId);
		intent.putExtra("message", "Thể lực của anh hùng "+name+" đã đầy!");
		// FLAG_CANCEL_CURRENT drops an earlier PendingIntent with this request code, so
		// rescheduling an alarmId replaces its time and message.
		PendingIntent pendingIntent = PendingIntent.getBroadcast( context, alarmId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// RTC_WAKEUP uses wall-clock time and wakes the device, and set fires once.
		am.set(AlarmManager.RTC_WAKEUP, firstTime, pendingIntent);
	}
	
	/**
	 * Schedules the same way as startAlarmEnergy, but with a fixed event message.
	 */
	public void startAlarmEventDemon(int alarmId, int nextTime){
		Calendar c = Calendar.getInstance();
		c.add(Calendar.SECOND, nextTime);
		long firstTime = c.getTimeInMillis();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("type", alarmId);
		intent.putExtra("message", "Sự kiện Khiêu chiến Ác Thần đã bắt đầu. Tam tộc liên đấu sẽ mở sau 30 phút.");
		PendingIntent pendingIntent = PendingIntent.getBroadcast( context, alarmId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, firstTime, pendingIntent);
	}

	/**
	 * Fires at the next local hour:minute:second. For example, at 14:30 a target of 9:00 gives
	 * 09:00 tomorrow, while at 08:10 it gives 09:00 today.
	 */
	public void setAlarm(int type, int hour, int minute, int second, String msg){
		Date d = Calendar.getInstance().getTime();
		int currentHour = d.getHours();
		int currentminute = d.getMinutes();
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);
		// time of day already passed: schedule for tomorrow
		if (currentHour > hour || (currentHour == hour && currentminute > minute)) {
			// Seconds are not compared, so when the current minute matches the target minute, the
			// alarm stays on today.
			c.add(Calendar.SECOND, 24 * 60 * 60);
		}
		Log.e("SGN Plugin", "set alarm type "+type +" at "+df.format(c.getTime())+" - msg = "+msg);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra(TAG_TYPE, type);
		intent.putExtra(TAG_MESSAGE, msg);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
	}
	
	/**
	 * Cancels the alarms that setAlarm set with the ids 0..count-1.
	 */
	public void cancelAlarmByCount(int count){
		DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm:ss");
		String date = df.format(Calendar.getInstance().getTime());
		Log.e("SGN Plugin", "Cancle alarm at "+date);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		// alarm request codes run from 0 to count-1, the ids setAlarm was given
		for (int i = 0; i < count; i++) {
			// Request-code matching ignores extras, so this bare intent still matches the alarm
			// set under each code i.
			PendingIntent sender = PendingIntent.getBroadcast(context, i,
					intent, 0);
			am.cancel(sender);
		}
	}
	
	/**
	 * Holds 5, the number of TYPE_ constants declared above.
	 */
	static int countType = 5;
}
