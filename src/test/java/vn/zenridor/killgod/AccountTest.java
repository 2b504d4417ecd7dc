/*
 * Drives the account flows through the game, the way Unity calls them: linking through the SDK's
 * own, Facebook and Google logins, unlinking, a failed link, a linkGuestId that is followed by a
 * normal login, and the profile screen. Each step checks what the fake server received, the stored
 * token and user id, the Unity messages, the toasts and what the host printed.
 */
package vn.zenridor.killgod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.android.volley.Response;

import com.appsflyer.AppsFlyerLib;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import vn.zalvonor.sdk.interfaces.LinkListener;
import vn.zalvonor.sdk.utils.Webconfig;

public class AccountTest extends GameTest {

	@Test
	public void loginScreenLinksAccountsAndUnlinks() throws Exception {
		host.start();
		call("login");
		// login sends the stored token with allow_switching_user=1, while linkGuestId sends 0.
		assertEquals(token(), host.server.hits("/login").get(0).params.get("access_token"));
		assertEquals("1", host.server.hits("/login").get(0).params.get("allow_switching_user"));
		call("open " + link("/account_login"));
		assertUnity("linkAccountSuccess " + token() + "-" + userId());
		assertTrue(ShadowToast.showedToast("Đăng nhập thành công"));
		// No log line may contain the access token.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(token())));

		call("login");
		call("open " + link("/fb_login"));
		assertTrue(host.server.hits("/fb_login").get(0).params.containsKey("fb_token"));
		call("login");
		call("open " + link("/google_login"));
		// The Google login must send an OAuth access token, which begins "ya29.".
		assertTrue(host.server.hits("/google_login").get(0).params.get("gg_token").startsWith("ya29."));
		assertEquals(3, UnityPlayer.messages.stream().filter(m -> m.startsWith("SGNSDK.linkAccountSuccess")).count());

		call("logout");
		call("open " + link("/unlink"));
		assertUnity("logoutSuccess " + token() + "-" + userId());
		assertTrue(ShadowToast.showedToast("Đăng xuất thành công"));
		// Every broadcast that carries user_info must be addressed to this app's package, so the
		// user data never reaches other apps.
		assertTrue(shadowOf(host.app).getBroadcastIntents().stream().filter(sent -> sent.hasExtra("user_info"))
				.allMatch(sent -> host.app.getPackageName().equals(sent.getPackage())));
	}

	@Test
	public void failedLinkClosesTheScreenAndReachesTheGame() throws Exception {
		host.start();
		call("login");
		// screens.get(1) is the login screen above the game; calling its own LinkListener with a
		// failure acts out a failed link.
		LinkListener screen = ReflectionHelpers.getField(host.screens.get(1).get(), "listenerLink");
		screen.onFail(Webconfig.StatusCode.NO_GOOGLE_ACCOUNT);
		host.settle();
		assertTrue(ShadowToast.showedToast("NO_GOOGLE_ACCOUNT!"));
		assertPrinted("closed vn.zalvonor.sdk.activites.LoginActivity");
		// After the failure toast the screen closes, and the game receives shareSuccess with an
		// empty argument.
		assertUnity("shareSuccess ");

		call("login");
		// Gets the Volley listener that getUserIDSucceed builds for the "me" request, so an answer
		// can be fed to it directly.
		Response.Listener<String> me = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(host.screens.get(1).get(), "mLoginWebView"),
				"getUserIDSucceed", ClassParameter.from(Context.class, host.app), ClassParameter.from(String.class, token()));
		// An empty JSON answer has no user fields; it must be reported as ERROR_NETWORK and close
		// the login screen, leaving only the game.
		me.onResponse("{}");
		host.settle();
		assertTrue(ShadowToast.showedToast("ERROR_NETWORK!"));
		assertEquals(1, host.screens.size());
	}

	@Test
	public void linkGuestIdReportsOnce() throws Exception {
		host.start();
		call("linkGuestId");
		assertEquals("0", host.server.hits("/login").get(0).params.get("allow_switching_user"));
		call("open " + link("/account_login"));
		call("login");
		call("open " + link("/account_login"));
		// Linking first through linkGuestId and then through login gives exactly one
		// linkGuestIdSuccess; the second link reports only linkAccountSuccess.
		assertEquals(1, UnityPlayer.messages.stream().filter(m -> m.startsWith("SGNSDK.linkGuestIdSuccess")).count());
		assertUnity("linkGuestIdSuccess " + token() + "-" + userId());
		assertUnity("linkAccountSuccess " + token() + "-" + userId());
	}

	@Test
	public void profileLoadsWithTheTokenAndCloses() throws Exception {
		host.start();
		call("playerInfo");
		assertPrinted("screen vn.zalvonor.sdk.activites.ProfileActivity");
		// The profile page is loaded with the stored token as the whole query.
		assertPrinted("page " + host.server.url() + "/profile?access_token=" + token());
		call("close");
		assertPrinted("closed vn.zalvonor.sdk.activites.ProfileActivity");
		assertEquals(1, host.screens.size());
		// Tracking still reaches AppsFlyer after the profile screen has closed.
		call("trackLevel 7");
		assertTrue(AppsFlyerLib.events.contains("achieve_level 7"));
	}
}
