/*
 * Robolectric tests that check the SDK's lower-level rules directly rather than through a whole
 * game session. They cover how environment metadata picks a domain, how URLs are built and tokens
 * found, how the "me" answer chooses between the stored user and a fresh guest, how the login web
 * view acts on URLs, how SdkRecevier turns broadcasts into SGNListener calls, and how IabHelper
 * judges purchase results. Each test starts from the host that GameTest resets.
 */
package vn.zalvonor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.android.vending.billing.StandInBillingService;
import com.facebook.AppEventsLogger;
import com.unity3d.player.UnityPlayer;

import host.Host;
import host.ShadowLoadingWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import vn.zalvonor.billing.util.IabHelper;
import vn.zalvonor.billing.util.IabResult;
import vn.zalvonor.billing.util.Purchase;
import vn.zalvonor.sdk.activites.PaymentActivity;
import vn.zalvonor.sdk.facebook.InvitableFriendId;
import vn.zalvonor.sdk.interfaces.PaymentListener;
import vn.zalvonor.sdk.interfaces.SGNListener;
import vn.zalvonor.sdk.recevier.SdkRecevier;
import vn.zalvonor.sdk.utils.ConfigUtils;
import vn.zalvonor.sdk.utils.ConfigUtils.Environment;
import vn.zalvonor.sdk.utils.PaymentInfo;
import vn.zalvonor.sdk.utils.UrlUtility;
import vn.zalvonor.sdk.utils.User;
import vn.zalvonor.sdk.utils.Webconfig;
import vn.zenridor.killgod.GameTest;

/**
 * The rules the jobs rest on, where a fault would hide: the environment, the URLs, the parsing of
 * "me", the web view's routing, the receiver's routing and the purchase result.
 */
public class RulesTest extends GameTest {
	/**
	 * Callback reports in the order they arrive; the receiver and purchase tests compare the whole
	 * list at once, so an extra or reordered callback fails them.
	 */
	private final List<String> got = new ArrayList<String>();

	@Test
	public void environmentPicksDomain() throws Exception {
		// The manifest metadata bundle is edited in place, so ConfigUtils sees each environment
		// value as if it had been declared in the manifest.
		Bundle meta = shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName()).applicationInfo.metaData;
		try {
			// Each row holds a metadata value, the expected Environment name and the expected
			// domain; the lower-case "test" row expects PROD, so only the exact spelling selects
			// the test environment.
			for (String[] c : new String[][] { { "Test", "TEST", Webconfig.DOMAIN_TEST }, { "Dev", "DEV", Webconfig.DOMAIN_DEV },
					{ "test", "PROD", Webconfig.DOMAIN_PROD } }) {
				// ConfigUtils caches the metadata in a static field, so clearing it before each
				// row forces a fresh read of the edited bundle.
				ReflectionHelpers.setStaticField(ConfigUtils.class, "metadata", null);
				meta.putString("vn.zalvonor.sdk.Environment", c[0]);
				assertEquals(c[0], Environment.valueOf(c[1]), ConfigUtils.getEnvironment(host.app));
				// initDomain recomputes the static DOMAIN from the environment, so it must run
				// after the metadata changes.
				Webconfig.initDomain(host.app);
				assertEquals(c[0], c[2], Webconfig.DOMAIN);
			}
		} finally {
			// Runs even when an assertion fails, so later tests in the same process read the
			// default environment and domain again.
			meta.remove("vn.zalvonor.sdk.Environment");
			ReflectionHelpers.setStaticField(ConfigUtils.class, "metadata", null);
			Webconfig.initDomain(host.app);
		}
	}

	@Test
	public void urlsEncodeAndTokensComeFromTheFragment() {
		Webconfig.initDomain(host.app);
		// The token is taken from the fragment after '#', while extractParam does not look there,
		// so the same URL gives null for it.
		assertEquals("abc", UrlUtility.extractAccessToken("sgnsdk://oauth_redirect#access_token=abc"));
		assertNull(UrlUtility.extractParam("sgnsdk://oauth_redirect#access_token=abc", "access_token"));

		// The token holds '&' and '=' and the payload holds braces and quotes; both must come back
		// unchanged through Uri parsing, so getPaymentUrl has to percent-encode them.
		String payment = UrlUtility.getPaymentUrl("t&k=1", "1.2", "{\"a\":1}");
		assertFalse(payment, payment.contains("{") || payment.contains("\""));
		assertEquals("{\"a\":1}", Uri.parse(payment).getQueryParameter("payload"));
		assertEquals("t&k=1", Uri.parse(payment).getQueryParameter("access_token"));

		// A space and a '+' in the token check that the encoding keeps '+' from being read back as
		// a space.
		Uri link = Uri.parse(UrlUtility.getLinkAccountUrl(host.app, "a b+c", Host.ANDROID_ID, "0"));
		assertEquals("a b+c", link.getQueryParameter("access_token"));
		assertEquals("1", link.getQueryParameter("has_googleplayservices"));
		assertEquals(ConfigUtils.getClientId(host.app), link.getQueryParameter("client_id"));
	}

	@Test
	public void meGivesGuestLinkedOrNewGuest() throws Exception {
		// host.start runs the first init, which logs in as a guest; the last field of initSDK is
		// true for a guest and false once the account is linked.
		host.start();
		String token = token();
		String userId = userId();
		assertUnity("initSDK " + token + "-" + userId + "-true");

		call("login");
		// Following the account_login link from the login page links the account without changing
		// the token or user id that init stored.
		call("open " + link("/account_login"));
		assertUnity("linkAccountSuccess " + token + "-" + userId);
		call("init");
		assertUnity("initSDK " + token + "-" + userId + "-false");

		// A token the server does not know must make init fall back to a new guest without fuss:
		// no error toast, no initSDKError message, and a token that differs from both the bad one
		// and the old one.
		prefs().edit().putString("ACCESS_TOKEN_SERVER_RETURN", "unknown").commit();
		UnityPlayer.messages.clear();
		call("init");
		String guest = token();
		assertFalse(guest.equals("unknown") || guest.equals(token));
		assertFalse(ShadowToast.showedToast("Login error"));
		assertFalse(UnityPlayer.messages.contains("SGNSDK.initSDKError "));
		// The last Unity message belongs to the new guest; only its token prefix and the true flag
		// are checked, not its user id.
		String last = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
		assertTrue(last, last.startsWith("SGNSDK.initSDK " + guest + "-") && last.endsWith("-true"));
	}

	@Test
	public void webViewRoutesByUrl() throws Exception {
		host.start();
		// Seeds a Facebook token so the test can see the error path clear it.
		prefs().edit().putString("FACEBOOK_TOKEN", "old").commit();
		call("login");
		// A login page answered with status_code=403 goes to the web view's error handling, which
		// must drop the stored Facebook token, as the check after the next link shows.
		openInTopScreen(Webconfig.DOMAIN + "/login?status_code=403");
		call("open " + link("/account_login"));
		assertNull("onError clears the Facebook token", prefs().getString("FACEBOOK_TOKEN", null));


		call("showDialogPayment 3 1");
		// A PAYMENT_FINISHED URL with status=failed must neither log a Facebook purchase event nor
		// close the payment screen.
		openInTopScreen(Webconfig.PAYMENT_FINISHED + "status=failed&amount=20000&transaction_id=c1");
		assertFalse(AppEventsLogger.logged.toString(), AppEventsLogger.logged.toString().contains("purchase"));
		assertFalse(top().isFinishing());

		// An in-app payment link must start billing with its iap_id as the SKU and its
		// transaction_id as the developer payload; both are read back from host.billing.
		String iap = link("/payments/iap");
		call("open " + iap);
		assertEquals(Uri.parse(iap).getQueryParameter("iap_id"), ReflectionHelpers.getField(host.billing, "sku"));
		assertEquals(Uri.parse(iap).getQueryParameter("transaction_id"), ReflectionHelpers.getField(host.billing, "payload"));
	}

	@Test
	public void receiverRoutesEachAction() {
		// The listener only records each callback with its key argument; none of the intents sent
		// here leads to onInviteFacebookCancel.
		SdkRecevier receiver = new SdkRecevier(new SGNListener() {
			public void onPaymentFinish(boolean withError, PaymentInfo info) {
				got.add("pay " + withError + " " + info.getAmount());
			}

			public void onFail(Webconfig.StatusCode status) {
				got.add("fail " + status);
			}

			public void onInviteFacebookSucceed(List<InvitableFriendId> friends) {
				// get(1) reads the second entry, so the expected "invite 2" proves the list
				// arrives whole and in order.
				got.add("invite " + friends.get(1).Id);
			}

			public void onShareFacebookSucceed() {
				got.add("share");
			}

			public void onLinkAccountSucceed(boolean switched, User user) {
				got.add("link " + switched + " " + user.getUserId());
			}

			public void onUnLinkAccount(User user) {
				got.add("unlink " + user.getUserId());
			}

			public void onInviteFacebookCancel() {
				got.add("cancel");
			}
		});
		// RECEIVER_NOT_EXPORTED limits the registration to broadcasts from inside the app, which
		// is all this test sends.
		host.app.registerReceiver(receiver, receiver.getIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		ArrayList<InvitableFriendId> friends = new ArrayList<InvitableFriendId>(Arrays.asList(new InvitableFriendId("1"), new InvitableFriendId("2")));
		// One intent per action, with extra keys that must match the names the receiver reads
		// exactly, including "swichuser".
		for (Intent it : new Intent[] { new Intent(SdkRecevier.ACTION_LINK_SUCCESS).putExtra("swichuser", true).putExtra("user_info", new User("t", "u1")),
				new Intent(SdkRecevier.ACTION_UNLINK).putExtra("user_info", new User("t", "u2")),
				new Intent(SdkRecevier.ACTION_FAILED).putExtra("StatusCode", Webconfig.StatusCode.NO_NETWORK),
				new Intent(SdkRecevier.ACTION_PAYMENT_FINISH).putExtra("payment_info", new PaymentInfo("c1", 20000)),
				new Intent(SdkRecevier.ACTION_INVITE_SUCCESS).putExtra("listfriendsID", friends),
				new Intent(SdkRecevier.ACTION_SHARE_SUCCESS) }) {
			host.app.sendBroadcast(it);
			// Broadcasts are delivered on the main looper, so idling it after each send keeps the
			// callbacks in send order.
			shadowMainLooper().idle();
		}
		// The payment intent carries no error flag, and the expected "pay false 20000" shows that
		// the receiver reports it as a success.
		assertEquals(Arrays.asList("link true u1", "unlink u2", "fail NO_NETWORK", "pay false 20000", "invite 2", "share"), got);
	}

	@Test
	public void purchaseResultNeedsTheAppsKey() throws Exception {
		// Takes the app's public key from a PaymentActivity instance that is built but not
		// started, so IabHelper checks signatures with the same key the app uses.
		String key = ReflectionHelpers.getField(Robolectric.buildActivity(PaymentActivity.class).get(), "mBase64EncodedPublicKey");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		IabHelper helper = new IabHelper(activity, key);
		helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				got.add("setup " + result.isSuccess());
			}
		});
		// Setup binds to the billing service asynchronously; settling lets the binding finish
		// before any purchase flow starts.
		host.settle();
		IabHelper.OnIabPurchaseFinishedListener purchases = new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				got.add((result.isFailure() ? "failed " : "ok ") + (purchase == null ? null : purchase.getSku()));
			}
		};
		PaymentListener payments = new PaymentListener() {
			public void onInappPaymentStart() {
			}

			public void onInappPaymentFinish(boolean withError, PaymentInfo info) {
				got.add("paid " + info.getItemID());
			}

			public void onCardPaymentFinish(boolean withError, PaymentInfo info) {
			}

			public void onFail() {
			}
		};
		StandInBillingService billing = host.billing;
		helper.launchPurchaseFlow(activity, "gem", 7, purchases, "t1");
		// Request code 8 is not the code of the launched flow (7), so the result is not handled:
		// the call returns false and reports nothing.
		assertFalse(helper.handleActivityResult(8, Activity.RESULT_CANCELED, null, "t1", "22000", payments));
		// A cancelled result with the matching code is handled and reported as failed with no
		// purchase.
		assertTrue(helper.handleActivityResult(7, Activity.RESULT_CANCELED, billing.purchaseScreen().getResultData(), "t1", "22000", payments));

		helper.launchPurchaseFlow(activity, "gem", 7, purchases, "t1");
		// RESULT_OK without any data also fails with no purchase.
		helper.handleActivityResult(7, Activity.RESULT_OK, null, "t1", "22000", payments);

		helper.launchPurchaseFlow(activity, "gem", 7, purchases, "t1");
		// Response code 0 with purchase JSON that cannot be parsed must fail without a purchase
		// instead of throwing.
		Intent bad = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", "{bad").putExtra("INAPP_DATA_SIGNATURE", "c2ln");
		helper.handleActivityResult(7, Activity.RESULT_OK, bad, "t1", "22000", payments);

		helper.launchPurchaseFlow(activity, "gem", 7, purchases, "t1");
		// payNextPurchase makes the billing service complete the next purchase, so the result data
		// carries real purchase data for gem.
		billing.payNextPurchase();
		helper.handleActivityResult(7, Activity.RESULT_OK, billing.purchaseScreen().getResultData(), "t1", "22000", payments);
		// Every result after setup fails; the last one still carries the parsed SKU gem, and no
		// "paid" entry appears, so no failed result reaches the PaymentListener as finished.
		assertEquals(Arrays.asList("setup true", "failed null", "failed null", "failed null", "failed gem"), got);
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(host.app);
	}

	private Activity top() {
		// host.screens holds the open activities in start order, so the last entry's get() is the
		// one in front.
		return host.screens.get(host.screens.size() - 1).get();
	}

	/** Follows url in the top screen's web view as a click on it would. */
	private void openInTopScreen(String url) {
		// Reaches the front screen's private mLoginWebView and loads the URL through its
		// Robolectric shadow, then settles so the page's handling finishes before the test
		// asserts.
		WebView view = ReflectionHelpers.getField(top(), "mLoginWebView");
		((ShadowLoadingWebView) Shadow.extract(view)).open(url);
		host.settle();
	}
}
