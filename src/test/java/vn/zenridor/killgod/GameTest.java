/*
 * Base of the game's Robolectric tests. Each test gets a new Host whose printed output is
 * captured; it talks to the game through call, finds the links shown by loading web views, reads
 * the stored token and user id from the default preferences, and checks the Unity messages. Setup
 * clears every static record (Unity messages, tracker events, Facebook posts and dialogs, loaded
 * pages) before the Host is built. Teardown stops the Host's server and any timer left by
 * GlobalVariableMCenter.
 */
package vn.zenridor.killgod;

import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AppEventsLogger;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.unity3d.player.UnityPlayer;

import android.preference.PreferenceManager;

import host.Host;
import host.ShadowLoadingWebView;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import vn.meldaro.utils.GlobalVariableMCenter;
import vn.zalvonor.sdk.interfaces.SGN;

/**
 * Starts the game through the start's own set-up, and keeps what the start prints. The app's static
 * state outlives Robolectric's reset between tests, so it is put back to a fresh process's first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected Host host;
	/**
	 * Everything the host prints, kept for assertPrinted and also echoed to standard out.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void setUpHost() throws Exception {
		// Resetting before a test rather than after it means that a test which fails partway still
		// leaves the next one a clean start.
		ReflectionHelpers.setStaticField(SGN.Factory.class, "instance", null);
		ReflectionHelpers.setStaticField(SGN.Factory.class, "initialized", false);
		ReflectionHelpers.setStaticField(Session.class, "active", null);
		ReflectionHelpers.setStaticField(Session.class, "cached", null);
		GlobalVariableMCenter.clearData();
		UnityPlayer.messages.clear();
		AppsFlyerLib.events.clear();
		AppEventsLogger.logged.clear();
		Request.posted.clear();
		FacebookDialog.presented.clear();
		WebDialog.latest = null;
		ShadowLoadingWebView.pages.clear();
		// UTF-8 with autoflush, so Vietnamese text compares correctly and each println reaches
		// printed at once.
		host = new Host(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				// Single bytes go through the array overload, so both sinks receive every byte
				// exactly once.
				write(new byte[] { (byte) b }, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				printed.write(b, off, len);
				System.out.write(b, off, len);
			}
		}, true, "UTF-8"));
	}

	@After
	public void stopHost() {
		if (GlobalVariableMCenter.midFoundListener != null) {
			// this$0 is the listener's enclosing instance; cancelling its Timer stops that timer's
			// thread from running on into the next test.
			Timer timer = ReflectionHelpers.getField(ReflectionHelpers.getField(GlobalVariableMCenter.midFoundListener, "this$0"), "timer");
			if (timer != null) {
				timer.cancel();
			}
		}
		host.server.stop();
	}

	/** Calls PluginActivity as Unity does and waits until the app is quiet. */
	protected void call(String line) throws Exception {
		host.call(line);
	}

	/** The latest link shown that contains part. */
	protected static String link(String part) {
		// Searches from the newest page backwards, so the latest page wins when several show a
		// matching link; within a page the first match is returned.
		for (int i = ShadowLoadingWebView.pages.size() - 1; i >= 0; i--) {
			for (String link : ShadowLoadingWebView.pages.get(i).links) {
				if (link.contains(part)) {
					return link;
				}
			}
		}
		throw new AssertionError("No link shown contains " + part);
	}

	protected String token() {
		// Gives an empty string, not null, when nothing has been stored yet.
		return PreferenceManager.getDefaultSharedPreferences(host.app).getString("ACCESS_TOKEN_SERVER_RETURN", "");
	}

	protected String userId() {
		return PreferenceManager.getDefaultSharedPreferences(host.app).getString("USER_ID_SERVER_RETURN", "");
	}

	protected static void assertUnity(String message) {
		// Unity messages are stored with the SGNSDK. prefix, which callers leave out.
		assertTrue(UnityPlayer.messages + " lacks " + message, UnityPlayer.messages.contains("SGNSDK." + message));
	}

	protected void assertPrinted(String line) throws Exception {
		// Matching up to the newline requires a printed line to end with the given text.
		assertTrue("The start printed no " + line, printed.toString("UTF-8").contains(line + "\n"));
	}
}
