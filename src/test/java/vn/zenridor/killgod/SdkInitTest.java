/*
 * Checks the game's start-up against the server: what PluginActivity sends to Unity, and whether
 * it logs in a guest or reuses a token kept in the default shared preferences. It also checks how
 * a failed login is reported and retried when the game resumes. Tests write the preferences and
 * Webconfig.DOMAIN_PROD before host.start(), because start-up reads them.
 */
package vn.zenridor.killgod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.preference.PreferenceManager;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AppEventsLogger;
import com.unity3d.player.UnityPlayer;

import host.Host;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import vn.zalvonor.sdk.utils.Webconfig;

public class SdkInitTest extends GameTest {

	@Test
	public void startReportsClientInfoThenInitsAGuest() throws Exception {
		host.start();
		// Built from the Robolectric device's Build values and the ANDROID_ID that Host sets, so
		// it matches whatever SDK level the test runs on.
		String clientInfo = "android@12@" + Build.VERSION.RELEASE + "#" + Build.MODEL + "#" + Build.BRAND + "#"
				+ Host.ANDROID_ID + "@7@-100";
		// The client info must be the very first message sent to Unity.
		assertEquals("SGNSDK.getClientInfo " + clientInfo, UnityPlayer.messages.get(0));
		assertEquals(1, host.server.hits("/mid/v1/presence").size());
		assertEquals(1, host.server.hits("/guest_login").size());
		assertFalse(token().isEmpty());
		assertUnity("initSDK " + token() + "-" + userId() + "-true");
	}

	@Test
	public void storedTokenIsReadWithMe() throws Exception {
		String token = host.server.newToken(Host.ANDROID_ID);
		// commit() writes synchronously, so the token is stored before start-up reads it.
		PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("ACCESS_TOKEN_SERVER_RETURN", token).commit();
		host.start();
		// A stored token skips the guest login and is checked with /me instead.
		assertEquals(0, host.server.hits("/guest_login").size());
		assertEquals(token, host.server.hits("/me").get(0).params.get("access_token"));
		assertUnity("initSDK " + token + "-" + userId() + "-true");
	}

	@Test
	public void deadServerFailsAndResumeRetriesUntilLoggedIn() throws Exception {
		int closed;
		// Binding port 0 lets the OS pick a free port. Once the socket is closed, nothing listens
		// there, so every login request fails.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		Webconfig.DOMAIN_PROD = "http://127.0.0.1:" + closed;
		String token = host.server.newToken(Host.ANDROID_ID);
		PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("ACCESS_TOKEN_SERVER_RETURN", token).commit();
		ActivityController<PluginActivity> game = host.start();
		assertTrue(ShadowToast.showedToast("Login error"));
		assertUnity("initSDKError ");
		assertTrue(AppEventsLogger.logged.get(AppEventsLogger.logged.size() - 1).startsWith("ERROR_LOGIN_SGN {fb_content_id=android@12@"));
		assertTrue(AppsFlyerLib.events.get(AppsFlyerLib.events.size() - 1).startsWith("ERROR_LOGIN_SGN android@12@"));

		Webconfig.DOMAIN_PROD = host.server.url();
		// With the server back, a pause and resume retries the login. A second resume after
		// success must not call /me again, while recreate builds a new activity that does.
		game.pause().resume();
		host.settle();
		assertUnity("initSDK " + token + "-" + userId() + "-true");
		int me = host.server.hits("/me").size();
		game.pause().resume();
		host.settle();
		assertEquals(me, host.server.hits("/me").size());
		game.recreate();
		host.settle();
		assertEquals(me + 1, host.server.hits("/me").size());
		call("login");
		assertPrinted("screen vn.zalvonor.sdk.activites.LoginActivity");
		// Over the whole sequence, including the recreated activity, install is tracked exactly
		// once.
		assertEquals(1, host.server.hits("/mtracker/v1/track").stream().filter(hit -> "install".equals(hit.params.get("event"))).count());
	}
}
