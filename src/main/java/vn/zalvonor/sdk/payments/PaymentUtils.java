/*
 * Polls a payment endpoint once a minute and reports the summed amount to a PaymentListener.
 * setupPayment registers a receiver for ACTION_PAYMENT and schedules a repeating alarm that
 * broadcasts that action. Each broadcast calls pollingPayment, which requests the last 60 seconds
 * of payments and hands the response to the success or error listener. unSetupPayment unregisters
 * the receiver and cancels the alarm stored by the latest setupPayment call, so the two calls are
 * meant to be paired on the shared instance.
 */
package vn.zalvonor.sdk.payments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.zalvonor.sdk.interfaces.PaymentListener;
import vn.zalvonor.sdk.log.Logger;
import vn.zalvonor.sdk.utils.NetworkUtility;
import vn.zalvonor.sdk.utils.PaymentInfo;
import vn.zalvonor.sdk.utils.UrlUtility;

public class PaymentUtils {
	private static final String TAG = PaymentUtils.class.getName();
	public static final String ACTION_PAYMENT_SUCCESSFULLY = "com.toivui.sgn.payment.success";
	public static final String ACTION_PAYMENT_FAILED = "com.toivui.sgn.payment.failed";
	public static final String ACTION_PAYMENT = "com.toivui.sgn.paymentsms";
	public static final String KEY_TRANSACTION = "transaction_id";
	public static final String KEY_TIMESTAMP = "timestamp";
	public static final String KEY_AMOUNT_SMS = "amount";

	private static PaymentUtils instance = null;
	private AlarmManager alarmManager;
	private PendingIntent pendingIntent;
	private BroadcastReceiver broadcastReceiver;

	/**
	 * Lazily creates the single instance whose receiver and alarm fields setupPayment and
	 * unSetupPayment share.
	 */
	public static PaymentUtils getInstance() {
		if (instance == null) {
			instance = new PaymentUtils();
		}
		return instance;
	}

	public void setupPayment(Context context, final PaymentListener paymentListener) {

		long interval = 60000L * 1;// 1 minutes
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The token is read once and captured by the receiver, so a token saved later is not used
		// until setupPayment runs again; if none is stored, an empty string is sent.
		final String accessToken = prefs.getString("ACCESS_TOKEN_SERVER_RETURN", "");
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				pollingPayment(context, accessToken,paymentListener);
			}
		};
		context.registerReceiver(broadcastReceiver, new IntentFilter(
				ACTION_PAYMENT));
		pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(
				ACTION_PAYMENT), 0);
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// RTC starts now and repeats every 60,000 ms, but it does not wake a sleeping device; the
		// first broadcast triggers an immediate poll.
		alarmManager.setRepeating(AlarmManager.RTC, Calendar.getInstance()
				.getTimeInMillis(), interval, pendingIntent);
	}

	/**
	 * Each poll builds a new request queue, which stops once its request has finished.
	 */
	public void pollingPayment(Context context, String accessToken, final PaymentListener paymentListener) {
		// Fetch payments made since one minute ago
		final RequestQueue mRequestQueue = Volley.newRequestQueue(context, null);
		Date now = new Date();
		Timestamp nowTime = new Timestamp(now.getTime());
		long nowTimSeconds = nowTime.getTime() / 1000;
		// The lookback equals the alarm interval: with nowTimSeconds at 5,000 the query starts at
		// 4,940, covering about the minute since the previous poll.
		long mPositionTimeMinus = nowTimSeconds - 60;
		String apiPayment = UrlUtility.getPollingPaymentUrl(mPositionTimeMinus,
				accessToken);
		StringRequest myReq = new StringRequest(Request.Method.GET, apiPayment,
				getPaymentInforSucceed(context, paymentListener),
				getPaymentInforFailed(paymentListener)) {

		};
		// A 60-second timeout with 2 retries and a 1.0 multiplier allows up to three 60-second
		// attempts, so a slow poll can still be pending when the next alarm fires.
		myReq.setRetryPolicy(new DefaultRetryPolicy(60000, 2, 1.0f));
		NetworkUtility.stopWhenFinished(mRequestQueue);
		mRequestQueue.add(myReq);
	}

	private Response.Listener<String> getPaymentInforSucceed(final Context context,
			final PaymentListener paymentListener) {

		return new Response.Listener<String>() {
			@Override
			public void onResponse(String respone) {
				// Sums each element's amount; for example, [{"amount":10000},{"amount":5000}]
				// gives 15000.
				long totalPaymentMoney = 0;
				try {
					JSONArray jsonarray = new JSONArray(respone);
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonobject = jsonarray.getJSONObject(i);
						totalPaymentMoney = totalPaymentMoney
								+ jsonobject.getLong("amount");
					}
				} catch (JSONException e) {
					// On a parse error, the sum up to the failing element is kept and still
					// reported.
					e.printStackTrace();
				}
				// Reported with isSuccess true in every case, including an empty array or a parse
				// failure, where the total may be 0.
				paymentListener.onCardPaymentFinish(true, new PaymentInfo(totalPaymentMoney));
			}
		};
	}

	private Response.ErrorListener getPaymentInforFailed(
			final PaymentListener paymentListener) {

		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors are only logged, and the listener gets no callback.
				Logger.d(TAG, "Error: " + error.toString());

			}
		};
	}

	public void unSetupPayment(Context context) {
		try {
			if (broadcastReceiver != null) {
				context.unregisterReceiver(broadcastReceiver);
			}
			// If setupPayment never ran, alarmManager is null and the resulting exception is
			// caught below; an exception from unregistering also skips this cancel.
			alarmManager.cancel(pendingIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
