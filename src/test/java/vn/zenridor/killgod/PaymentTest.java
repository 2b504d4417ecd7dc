/*
 * Drives the game's payment flows through Host, the way Unity calls PluginActivity, and checks
 * what reaches the server, the event logger and the payment listener. Each test starts the game
 * first, which logs in a guest. It then either opens the payment dialog and follows links of the
 * page shown, or makes payments over HTTP and fires the scheduled poll alarm. Afterwards it reads
 * host.server's recorded hits.
 */
package vn.zenridor.killgod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.facebook.AppEventsLogger;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import vn.zalvonor.sdk.interfaces.PaymentListener;
import vn.zalvonor.sdk.payments.PaymentUtils;
import vn.zalvonor.sdk.utils.PaymentInfo;

public class PaymentTest extends GameTest {

	@Test
	public void cardPaymentIsTrackedWithItsAmount() throws Exception {
		host.start();
		// The words after the method name are parsed into its int parameters. The 3 and the 1 must
		// come back as heroId and serverId in the payload of the first /payments request.
		call("showDialogPayment 3 1");
		JSONObject payload = new JSONObject(host.server.hits("/payments").get(0).params.get("payload"));
		assertEquals(3, payload.getInt("heroId"));
		assertEquals(1, payload.getInt("serverId"));
		assertEquals("7", payload.getString("channelId"));
		assertEquals("-100", payload.getString("refcode"));
		// open works only for a link on a page already shown; Host throws if no recorded page
		// links to it.
		call("open " + link("/payments/card"));
		assertTrue(AppEventsLogger.logged.contains("fb_mobile_purchase {_valueToSum=20000.0, fb_currency=VND}"));
		assertPrinted("closed vn.zalvonor.sdk.activites.PaymentActivity");
	}

	@Test
	public void inAppPurchaseIsUnpaidAndAForeignSignatureIsRefused() throws Exception {
		host.start();
		call("showDialogPayment 3 1");
		call("open " + link("/payments/iap"));
		// Result 0 is Activity.RESULT_CANCELED. The -1 below is RESULT_OK, which comes only after
		// payNextPurchase.
		assertPrinted("screen Google Play purchase: result 0");
		host.billing.payNextPurchase();
		call("open " + link("/payments/iap"));
		assertPrinted("screen Google Play purchase: result -1");
		// Neither purchase may reach /payments/iap_verify or log an fb_mobile_purchase event, not
		// even the one that returned RESULT_OK.
		assertEquals(0, host.server.hits("/payments/iap_verify").size());
		assertTrue(AppEventsLogger.logged.toString(), AppEventsLogger.logged.stream().noneMatch(e -> e.startsWith("fb_mobile_purchase")));
	}

	@Test
	public void smsPollingHandsTheSumToTheListener() throws Exception {
		host.start();
		// Two card payments, 10000 and 50000, are made over HTTP with the guest's token before the
		// listener exists. The poll must hand their sum, 60000, to the listener in one callback.
		for (String amount : new String[] { "10000", "50000" }) {
			try (InputStream in = new URL(host.server.url() + "/payments/card?amount=" + amount + "&access_token=" + token()).openStream()) {
				in.readAllBytes();
			}
		}
		final List<PaymentInfo> paid = new ArrayList<PaymentInfo>();
		// Threads alive now are remembered, so that at the end only Volley threads started by the
		// poll are checked.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		PaymentUtils.getInstance().setupPayment(host.app, new PaymentListener() {
			public void onInappPaymentStart() {
			}

			public void onInappPaymentFinish(boolean withError, PaymentInfo info) {
			}

			public void onCardPaymentFinish(boolean withError, PaymentInfo info) {
				paid.add(info);
			}

			public void onFail() {
			}
		});
		ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
		// Firing the first scheduled alarm runs one poll. The poll requests /sms_charging with the
		// stored token.
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		host.settle();
		assertEquals(1, paid.size());
		assertEquals(60000, paid.get(0).getAmount());
		assertEquals(token(), host.server.hits("/sms_charging").get(0).params.get("access_token"));
		// Each new Volley thread gets up to 2 seconds to end; one still alive means the poll's
		// request queue was left running.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && thread.getClass().getName().startsWith("com.android.volley.")) {
				thread.join(2000);
				assertFalse("The poll's request queue still runs " + thread, thread.isAlive());
			}
		}
	}
}
