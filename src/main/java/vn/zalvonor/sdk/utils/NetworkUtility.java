/*
 * Helpers for connectivity and Volley queues: checkNetwork reports whether Wi-Fi or mobile data is
 * connected, and stopWhenFinished ties a queue's lifetime to its request.
 */
package vn.zalvonor.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class NetworkUtility {
	// Check state Connection
	public static boolean checkNetwork(Context context) {
		boolean haveConnectedWiFi = false;
		boolean haveConnected3G = false;
		ConnectivityManager conManager;
		conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = conManager.getAllNetworkInfo();
		// Type names are compared without regard to case; connected networks with any other type
		// name do not count.
		for (NetworkInfo netInfo : info) {
			if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
				if (netInfo.isConnected()) {
					haveConnectedWiFi = true;
				}
			if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
				if (netInfo.isConnected()) {
					haveConnected3G = true;
				}
		}
		if (haveConnectedWiFi || haveConnected3G){
			return true;
		} 
		else{
			return false;
		}
	}

	/**
	 * Stops the queue once its request has finished, so a queue built for one request ends its
	 * threads.
	 */
	public static void stopWhenFinished(final RequestQueue queue) {
		queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
			public void onRequestFinished(Request<String> request) {
				// The queue stops after the first request that finishes, whether it succeeded or
				// failed, so it suits queues that carry only one request.
				queue.stop();
			}
		});
	}
}
