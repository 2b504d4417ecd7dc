/*
 * Checks the game's Facebook features through the same Unity calls: invites report how many
 * friends were chosen, a link share needs the Facebook app and a confirmation, a photo share is
 * posted as a Graph request, and game events reach both Facebook and AppsFlyer.
 */
package vn.zenridor.killgod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AppEventsLogger;
import com.facebook.Request;
import com.facebook.widget.FacebookDialog;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FacebookTest extends GameTest {

	@Test
	public void inviteReportsTheFriendsChosenAndCancelSendsNothing() throws Exception {
		host.start();
		call("inviteFacebook");
		// Sending to two ids reports their count to Unity.
		call("press Send 1001 1002");
		assertUnity("inviteSuccess 2");
		call("inviteFacebook");
		// Cancelling must not add a second inviteSuccess.
		call("press Cancel");
		assertEquals(1, UnityPlayer.messages.stream().filter(m -> m.startsWith("SGNSDK.inviteSuccess")).count());
	}

	@Test
	public void linkShareNeedsTheFacebookApp() throws Exception {
		host.start();
		call("shareFacebookLink DietThan http://dietthan.vn DiệtThần Vào chơi cùng mình!");
		// A link share first asks for confirmation in an AlertDialog with Ok and Cancel.
		assertPrinted("dialog AlertDialog Share Facebook: Bạn có muốn share facebook không [Ok, Cancel]");
		call("press Ok");
		// Pressing Ok presents exactly one Facebook share dialog, then reports success by toast
		// and to Unity.
		assertEquals(Arrays.asList("DietThan http://dietthan.vn null Vào chơi cùng mình!"), FacebookDialog.presented);
		assertTrue(ShadowToast.showedToast("Chia sẻ thành công"));
		assertUnity("shareSuccess ");

		// Without the Facebook app installed, Ok presents nothing new and shows no further toast.
		shadowOf(host.app.getPackageManager()).removePackage("com.facebook.katana");
		call("shareFacebookLink DietThan http://dietthan.vn DiệtThần Vào chơi cùng mình!");
		call("press Ok");
		assertEquals(1, FacebookDialog.presented.size());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void photoShareIsPostedToMePhotos() throws Exception {
		host.start();
		call("shareFacebook http://dietthan.vn/a.png Tuyệt vời");
		// A photo share posts the picture URL and the message to me/photos without opening a
		// dialog.
		assertEquals(Arrays.asList("me/photos {message=Tuyệt vời, url=http://dietthan.vn/a.png}"), Request.posted);
		assertTrue(ShadowToast.showedToast("Chia sẻ thành công"));
		assertUnity("shareSuccess ");
	}

	@Test
	public void gameEventsReachFacebookAndAppsFlyer() throws Exception {
		host.start();
		call("trackLevel 7");
		call("trackTutorial tut_1");
		call("trackPurchase 20000");
		call("trackError ERROR_SHOP no_gold");
		// The purchase is logged in VND with the amount as _valueToSum, and a custom error keeps
		// its own event name with its detail as fb_content_id.
		assertTrue(AppEventsLogger.logged.containsAll(Arrays.asList("fb_mobile_level_achieved {fb_level=7}",
				"fb_mobile_tutorial_completion {fb_content_id=tut_1, fb_success=1}",
				"fb_mobile_purchase {_valueToSum=20000.0, fb_currency=VND}", "ERROR_SHOP {fb_content_id=no_gold}")));
		assertTrue(AppsFlyerLib.events.containsAll(Arrays.asList("achieve_level 7", "complete_tutorial tut_1",
				"purchase 20000.0", "ERROR_SHOP no_gold")));
	}
}
