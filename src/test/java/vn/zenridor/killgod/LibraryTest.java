/*
 * Calls the SDK's helpers directly with the started game as their context: HMAC signing, the
 * greeting and payment texts in WelcomeForm, Facebook posting, friend lists and request dialogs
 * through SGN and LoginFaceBook, and a VIP card payment through a LoginWebView that is not shown
 * on any screen.
 */
package vn.zenridor.killgod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import vn.meldaro.commons.HMACAlgorithm;
import vn.zalvonor.sdk.facebook.InvitableFriend;
import vn.zalvonor.sdk.facebook.InvitableFriendId;
import vn.zalvonor.sdk.facebook.LoginFaceBook;
import vn.zalvonor.sdk.interfaces.FacebookListener;
import vn.zalvonor.sdk.interfaces.PaymentListener;
import vn.zalvonor.sdk.interfaces.SGN;
import vn.zalvonor.sdk.utils.PaymentInfo;
import vn.zalvonor.sdk.utils.Webconfig;
import vn.zalvonor.sdk.utils.WelcomeForm;
import vn.zalvonor.sdk.widget.LoginWebView;

public class LibraryTest extends GameTest {

	@Test
	public void hmacSignsAndVerifies() {
		// RFC 4231, test case 2
		String signature = "W9zBRr9gdU5qBCQmCJV1x1oAPwidJzmDnexYuWTsOEM=";
		HMACAlgorithm hmac = new HMACAlgorithm();
		// The same key and message verify, and changing one word of the message makes the check
		// fail.
		assertEquals(signature, hmac.getSignature("Jefe", "what do ya want for nothing?"));
		assertTrue(hmac.verifySignature("Jefe", "what do ya want for nothing?", signature));
		assertFalse(hmac.verifySignature("Jefe", "what do ya want for something?", signature));
	}

	@Test
	public void welcomeFormsGreetAndTellThePayment() {
		TextView text = new TextView(host.app);
		View view = new View(host.app);
		// With a name, the greeting includes it, and an animation is set on the view.
		WelcomeForm.setWelcomeForm(host.app, "Nam", null, view, text);
		assertEquals("Xin chào, Nam, chúc bạn chơi game vui vẻ!", text.getText().toString());
		assertNotNull(view.getAnimation());
		WelcomeForm.setWelcomeForm(host.app, null, null, view, text);
		assertEquals("Xin chào!", text.getText().toString());
		// Without an amount the payment text reports a failed top-up; with an amount and a VIP
		// name it names both.
		WelcomeForm.setPaymentForm(host.app, null, null, view, text);
		assertEquals("Nạp thẻ không thành công", text.getText().toString());
		WelcomeForm.setPaymentForm(host.app, "50000", null, view, text, "vip3");
		assertEquals("Chúc mừng bạn đã nạp thành công 50000 VNĐ cho VIP vip3", text.getText().toString());

		PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("GOOGLE_NAME", "Nam G").commit();
		assertEquals("Nam G", WelcomeForm.getAccountName(host.app));
		// Once a Facebook name is stored, it is preferred over the Google name.
		PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("FACEBOOK_NAME", "Nam F").commit();
		assertEquals("Nam F", WelcomeForm.getAccountName(host.app));
	}

	/** Keeps what the Facebook calls report. */
	private static class Reports implements FacebookListener {
		/**
		 * Reports in the order they arrive, compared as a whole at the end.
		 */
		final List<String> got = new ArrayList<String>();

		public void onGetFriendListSucceed(List<InvitableFriend> friends) {
			got.add("friends " + friends.size());
		}

		public void onShareFacebookSucceed() {
			got.add("shared");
		}

		public void onInviteFacebookSucceed(List<InvitableFriendId> friends) {
			got.add("invited " + friends.size());
		}

		public void onFail(Webconfig.StatusCode status) {
			got.add("fail " + status);
		}

		public void onInviteFacebookCancel() {
			got.add("cancel");
		}
	}

	@Test
	public void sdkPostsToTheFeedListsFriendsAndSendsRequests() throws Exception {
		PluginActivity game = host.start().get();
		Bundle post = new Bundle();
		post.putString("message", "Lên cấp 10!");
		// postPhotoWall with only a message posts to me/feed and reports shareSuccess to Unity.
		SGN.Factory.getInstance(game, game, null).postPhotoWall(post);
		host.settle();
		assertEquals(Arrays.asList("me/feed {message=Lên cấp 10!}"), Request.posted);
		assertUnity("shareSuccess ");

		Reports reports = new Reports();
		LoginFaceBook facebook = new LoginFaceBook(game);
		// The friend list comes back empty here, and the request dialog is addressed to the
		// comma-separated ids as given.
		facebook.getListFriends(Session.getActiveSession(), reports);
		facebook.sendRequestDialog("1001,1002", game, "Chơi cùng nhé", reports);
		host.settle();
		assertEquals("1001,1002", WebDialog.latest.getParams().getString("to"));
		// Cancelling the request dialog is reported through onFail with CANCEL_INVITE, not through
		// onInviteFacebookCancel.
		call("press Cancel");
		facebook.sendRequestDialog("1001,1002", game, "Chơi cùng nhé", reports);
		host.settle();
		call("press Send 1001 1002");
		assertEquals(Arrays.asList("friends 0", "fail CANCEL_INVITE", "invited 2"), reports.got);
	}

	@Test
	public void vipPaymentPageTakesACardPaymentForTheItem() throws Exception {
		PluginActivity game = host.start().get();
		final List<PaymentInfo> paid = new ArrayList<PaymentInfo>();
		// The payment asks /payments/items for item vip3; following the card link then reports a
		// card payment of 50000 for that item.
		new LoginWebView(game, null).setPaymentAccountVIP(game, null, new PaymentListener() {
			public void onInappPaymentStart() {
			}

			public void onInappPaymentFinish(boolean withError, PaymentInfo info) {
			}

			public void onCardPaymentFinish(boolean withError, PaymentInfo info) {
				paid.add(info);
			}

			public void onFail() {
			}
		}, "vip3", "");
		host.settle();
		assertEquals("vip3", host.server.hits("/payments/items").get(0).params.get("item_id"));
		call("open " + link("/payments/card"));
		assertEquals("vip3", paid.get(0).getItemID());
		assertEquals(50000, paid.get(0).getAmount());
	}
}
