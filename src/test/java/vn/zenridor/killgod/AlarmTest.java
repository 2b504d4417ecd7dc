/*
 * Checks how the game schedules local alarms through AlarmManager: daily alarms set from
 * hour#minute strings, the alarms set when the game closes, which depend on its arguments and on
 * the local hour, and notifications that appear only while the game is in the background. Alarms
 * are found by the AlarmService.TAG_TYPE extra in their saved intents, and times are compared to
 * within a minute.
 */
package vn.zenridor.killgod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

public class AlarmTest extends GameTest {
	private static final long HOUR = 3600 * 1000;

	private ShadowAlarmManager alarmManager() {
		return shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
	}

	/** The alarms set for AlarmReceiver, by their type. */
	private Map<Integer, ShadowAlarmManager.ScheduledAlarm> alarms() {
		// Alarms that share a type overwrite one another in the map, and an alarm without the
		// extra ends up under -1.
		Map<Integer, ShadowAlarmManager.ScheduledAlarm> byType = new TreeMap<Integer, ShadowAlarmManager.ScheduledAlarm>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
			byType.put(shadowOf(alarm.operation).getSavedIntent().getIntExtra(AlarmService.TAG_TYPE, -1), alarm);
		}
		return byType;
	}

	private static String time(long at) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(at);
		// Formats the local time as hour#minute, the form that setAlarm takes; seconds are
		// dropped.
		return c.get(Calendar.HOUR_OF_DAY) + "#" + c.get(Calendar.MINUTE);
	}

	private static void assertAt(long expected, ShadowAlarmManager.ScheduledAlarm alarm) {
		// Allows just under a minute either way, because time() drops the seconds and so the app
		// can only schedule to the minute.
		assertTrue("alarm " + (alarm.triggerAtTime - expected) + " ms off", Math.abs(alarm.triggerAtTime - expected) < 61000);
	}

	@Test
	public void dailyAlarmsFallTodayOrTomorrowAndReplaceEachOther() throws Exception {
		host.start();
		long now = System.currentTimeMillis();
		// The first time is an hour ago, so it must move to tomorrow, 23 hours from now; the
		// second is an hour ahead and stays today. Times and messages, split by '|', pair up by
		// position as types 0 and 1.
		call("setAlarm " + time(now - HOUR) + "|" + time(now + HOUR) + " Sáng|Tối");
		Map<Integer, ShadowAlarmManager.ScheduledAlarm> set = alarms();
		assertEquals(2, set.size());
		assertAt(now + 23 * HOUR, set.get(0));
		assertAt(now + HOUR, set.get(1));
		assertEquals("Tối", shadowOf(set.get(1).operation).getSavedIntent().getStringExtra(AlarmService.TAG_MESSAGE));

		// A new setAlarm replaces the earlier set, so only type 0 is left.
		call("setAlarm " + time(now + HOUR) + " Một");
		assertEquals(Collections.singleton(0), alarms().keySet());
		call("cancelALlAlarm");
		assertTrue(alarms().isEmpty());
	}

	/** Makes the local time of day fall in the given hour. */
	private static void atHour(int hour) {
		// Chooses a GMT offset so that the UTC hour plus the offset equals hour, wrapped into
		// -12..+12. For example, UTC 23 and hour 10 give -13, which wraps to +11, and 23 + 11 =
		// 34, which is 10. Minutes are unchanged.
		int offset = hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		offset = offset > 12 ? offset - 24 : offset < -12 ? offset + 24 : offset;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
	}

	@Test
	public void alarmsOnCloseFollowEnergyAndBossTimeOnlyAfterCancelAll() throws Exception {
		host.start();
		call("setAlarmOnClose 20 100 Hero 1 60");
		// Before cancelALlAlarm has been called, setAlarmOnClose schedules nothing.
		assertTrue(alarms().isEmpty());
		call("cancelALlAlarm");
		TimeZone zone = TimeZone.getDefault();
		try {
			atHour(10);
			long now = System.currentTimeMillis();
			call("setAlarmOnClose 20 100 Hero 1 60");
			Map<Integer, ShadowAlarmManager.ScheduledAlarm> set = alarms();
			// Type 1 is due 100 + 29 × 600 = 17 500 s ahead; at local hour 10:mm, type 3 falls at
			// 08:(mm+1) the next day and type 4 at 14:(mm+1) today.
			assertAt(now + (100 + 29 * 600) * 1000L, set.get(1));
			assertAt(now + 24 * HOUR, set.get(2));
			assertAt(now + 22 * HOUR + 60000, set.get(3));
			assertAt(now + 4 * HOUR + 1800000 + 60000, set.get(4));

			// Moves the local hour to 12 without changing the clock, so now still holds.
			atHour(12);
			call("setAlarmOnClose 40 200 Hero 0 60");
			set = alarms();
			// Type 1 keeps the time from the first call, while types 3 and 4 are recomputed: 12:mm
			// plus 17 h 31 min is 05:(mm+1) the next day, and type 4 is one minute away.
			assertAt(now + (100 + 29 * 600) * 1000L, set.get(1));
			assertAt(now + 17 * HOUR + 1800000 + 60000, set.get(3));
			assertAt(now + 60000, set.get(4));
		} finally {
			// Restores the zone so later tests in the same JVM are not moved in time.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void firedAlarmNotifiesOnlyWhileTheGameIsAway() throws Exception {
		ActivityController<PluginActivity> game = host.start();
		call("setAlarm " + time(System.currentTimeMillis() + HOUR) + " Boss đã xuất hiện!");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
		NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// While the game is in front, the fired alarm posts no notification.
		alarm.operation.send();
		host.settle();
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

		// Once the game is paused and stopped, the same alarm posts notification 1 with the game
		// title and the alarm message.
		game.pause().stop();
		alarm.operation.send();
		host.settle();
		Notification shown = shadowOf(notifications).getNotification(1);
		assertEquals("Diệt Thần", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Boss đã xuất hiện!", shown.extras.getString(Notification.EXTRA_TEXT));
	}
}
