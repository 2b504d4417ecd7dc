/*
 * Checks the tracking and push traffic the game sends. This covers the /events and mtracker
 * session calls from start to destroy, push registration and message handling, and the
 * installed-app reports sent when packages change. The sent and app helpers read host.server's
 * recorded hits, and push delivers a message as a broadcast and returns the notification posted.
 * Every step is followed by host.settle(), so the looper and pending requests finish before hits
 * are read.
 */
package vn.zenridor.killgod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import host.ShadowLoadingWebView;
import host.StandInServer;
import vn.meldaro.MCenter;
import vn.meldaro.mgcm.GCMRegistrar;
import vn.zalvonor.sdk.utils.SDKUtility;

public class TrackingTest extends GameTest {

	/** The values of key in the requests made to path. */
	private List<String> sent(String path, String key) {
		// A hit without the key adds null, so the list keeps one entry per hit, in the order they
		// arrived.
		List<String> values = new ArrayList<String>();
		for (StandInServer.Hit hit : host.server.hits(path)) {
			values.add(hit.params.get(key));
		}
		return values;
	}

	/** The one app that the last request of event reports. */
	private JSONObject app(String event) throws Exception {
		List<StandInServer.Hit> hits = host.server.hits("/mtracker/v1/track");
		for (int i = hits.size() - 1; i >= 0; i--) {
			if (event.equals(hits.get(i).params.get("event"))) {
				return new JSONObject(hits.get(i).params.get("meta")).getJSONArray("apps").getJSONObject(0);
			}
		}
		// An event that was never sent fails the test instead of returning null. A hit without
		// meta, or with an empty apps array, throws and fails it as well.
		throw new AssertionError("No " + event);
	}

	@Test
	public void sessionIsTrackedFromInstallToEnd() throws Exception {
		ActivityController<PluginActivity> game = host.start();
		// On a first start, exactly these two events reach /events, in this order.
		assertEquals(Arrays.asList("new_device", "game_login"), sent("/events", "type"));
		assertTrue(sent("/mtracker/v1/track", "event").containsAll(Arrays.asList("install", "session_begin")));
		// Waits 30.5 seconds of wall-clock time instead of advancing the looper clock, then
		// settles so that the session_extend request is recorded.
		Thread.sleep(30500);
		host.settle();
		assertTrue(sent("/mtracker/v1/track", "event").contains("session_extend"));
		// Pausing, stopping and destroying the game must send session_end.
		game.pause().stop().destroy();
		host.settle();
		assertTrue(sent("/mtracker/v1/track", "event").contains("session_end"));
		assertPrinted("track /events new_device");
		assertPrinted("track /mtracker/v1/track session_end");
	}

	@Test
	public void aStoppedGameRunsNoTimerForTheNextOne() throws Exception {
		ActivityController<PluginActivity> game = host.start();
		// Keeps the MCenter that SDKUtility holds for the first game, so its timer field can be
		// checked after the next game starts.
		MCenter stopped = ReflectionHelpers.getStaticField(SDKUtility.class, "mCenter");
		// Offline, so session_end fails and leaves the session's state.
		host.server.stop();
		game.pause().stop().destroy();
		host.settle();
		// A second game is started and init runs again; by then the first MCenter must hold no
		// timer.
		host.start().get().init();
		host.settle();
		assertNull(ReflectionHelpers.getField(stopped, "timer"));
	}

	/**
	 * Builds a receive intent with the app's package as category, so the app's registered receiver
	 * takes it. The uuid, "m-" plus the type, is expected back as message_id at /mhub/v1/track.
	 * Only the notification posted under id 0 is returned, so each push is read from that same
	 * slot.
	 */
	private Notification push(String type, String url) {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(host.app.getPackageName())
				.putExtra("title", "Diệt Thần").putExtra("description", "Sự kiện mới").putExtra("type", type)
				.putExtra("url", url).putExtra("uuid", "m-" + type);
		host.app.sendBroadcast(message);
		host.settle();
		return shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	@Test
	public void pushRegistersAndItsMessagesOpenAPageOrAUrl() throws Exception {
		host.start();
		String registrationId = GCMRegistrar.getRegistrationId(host.app);
		assertTrue(registrationId.startsWith("APA91"));
		// The registration id is sent once, and only once, to /mhub/v1/reg.
		assertEquals(Arrays.asList(registrationId), sent("/mhub/v1/reg", "registration_id"));

		Notification shown = push("remote", host.server.url() + "/ad");
		assertEquals("Sự kiện mới", shown.extras.getString(Notification.EXTRA_TEXT));
		assertTrue(sent("/mhub/v1/track", "message_id").contains("m-remote"));
		// Sending the content intent opens the message: it is tracked as msg_open and its url is
		// loaded as a page.
		shown.contentIntent.send();
		host.settle();
		assertTrue(sent("/mhub/v1/track", "event").contains("msg_open"));
		assertPrinted("page " + host.server.url() + "/ad");
		// The close link on that page must finish AdvertiseActivity.
		call("open adnexus://close");
		assertPrinted("closed vn.meldaro.advertises.AdvertiseActivity");

		// The phone has a browser, not the old stock one, and opens no link that no app takes.
		ComponentName browser = new ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(browser, web);
		// checkActivities(true) makes startActivity throw when no activity matches. That way only
		// the browser added above can take http links.
		shadowOf(host.app).checkActivities(true);
		push("remote", host.server.url() + "/ad").contentIntent.send();
		host.settle();
		// Follows a link from inside the last page shown. The resulting VIEW intent must go out
		// while the game stays the only screen.
		Shadow.<ShadowLoadingWebView>extract(ShadowLoadingWebView.pages.get(ShadowLoadingWebView.pages.size() - 1).view)
				.open("http://dietthan.vn/qua-tang");
		host.settle();
		assertPrinted("intent android.intent.action.VIEW http://dietthan.vn/qua-tang");
		assertEquals(1, host.screens.size());

		// A message of type url sends its url straight out as a VIEW intent instead of loading it
		// in a page.
		push("url", "http://dietthan.vn/su-kien").contentIntent.send();
		host.settle();
		assertPrinted("intent android.intent.action.VIEW http://dietthan.vn/su-kien");
	}

	@Test
	public void installedAppsAndAppChangesAreReported() throws Exception {
		host.start();
		// The first app reported in installed_apps is the game itself, with its version name.
		JSONObject self = app("installed_apps");
		assertEquals(host.app.getPackageName(), self.getString("app_package"));
		assertEquals("1.2", self.getString("app_version"));

		host.install("vn.other.game");
		// ADDED and REPLACED are broadcast and settled one at a time, so new_apps and updated_apps
		// each get their own report.
		for (String action : new String[] { Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REPLACED }) {
			host.app.sendBroadcast(new Intent(action, Uri.parse("package:vn.other.game")));
			host.settle();
		}
		assertEquals("vn.other.game", app("new_apps").getString("app_package"));
		assertEquals("1.0", app("updated_apps").getString("app_version"));
		// The package leaves the package manager before REMOVED is broadcast, as on a device, and
		// must still be reported by name.
		shadowOf(host.app.getPackageManager()).removePackage("vn.other.game");
		host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:vn.other.game")));
		host.settle();
		assertEquals("vn.other.game", app("removed_apps").getString("app_package"));
	}
}
