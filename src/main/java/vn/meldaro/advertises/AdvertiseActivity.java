/*
 * Handles a notification tap by reading the "type" and "notify_url" extras from its launch intent
 * and choosing what to show. A "remote" type opens the URL in an AdvertiseDialog, and the activity
 * stays alive until the dialog reports its close through closeDialog. Any other type either
 * reopens the app, when the URL is empty, or hands the URL to an ACTION_VIEW intent, and then the
 * activity finishes at once.
 */
package vn.meldaro.advertises;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import vn.meldaro.mhub.PushNotificationManager;
import vn.meldaro.utils.GlobalVariableMCenter;
import vn.meldaro.utils.UtilsMCenter;

/**
 * An activity for press notification
 * 
 */
public class AdvertiseActivity extends Activity implements AdvertiseDialog.CloseListener {
	private static final String TAG = AdvertiseActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			// This runs before the extras are read. If it throws, the catch below skips getAction
			// and the activity stays open.
			PushNotificationManager.openMgsRequest(this);
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				String notyURL = bundle.getString("notify_url");
				String typeURL = bundle.getString("type");
				getAction(typeURL, notyURL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A null or unknown type takes the launch branch. If no activity can handle the URL,
	 * startActivity throws and the catch still finishes the activity.
	 */
	private void getAction(String type, String notyURL) {
		try {
			if ("remote".equals(type)) {
				showNotification(notyURL);
			} else {
				Intent launchIntent = new Intent();
				if (UtilsMCenter.isEmpty(notyURL)) {
					launchIntent = this.getPackageManager().getLaunchIntentForPackage(
							UtilsMCenter.getPackageName(this));
					launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				} else {
					launchIntent.setAction(Intent.ACTION_VIEW);
					launchIntent.setData(Uri.parse(notyURL));
					launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				this.startActivity(launchIntent);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Neither branch finishes the activity. With no network only a toast is shown, so the activity
	 * stays open.
	 */
	private void showNotification(String message) {
		if (UtilsMCenter.isNetworkAvailable(this)) {
			AdvertiseDialog adNotification = new AdvertiseDialog(this,
					GlobalVariableMCenter.width, GlobalVariableMCenter.height,
					true, message);
			adNotification.setCloseListener(this);
		} else {
			Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void closeDialog() {
		finish();
	}

}
