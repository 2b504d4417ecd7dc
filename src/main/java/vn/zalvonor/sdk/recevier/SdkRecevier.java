/*
 * Turns SDK broadcasts back into calls on an SGNListener. Other SDK code sends an Intent whose
 * action is one of the ACTION_ constants, with its data packed as Serializable extras, and
 * onReceive picks the listener method by comparing the action string. The extra keys read here
 * ("user_info", "StatusCode", "payment_info", "listfriendsID", "swichuser") must match the keys
 * the senders use.
 */
package vn.zalvonor.sdk.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

import vn.zalvonor.sdk.facebook.InvitableFriendId;
import vn.zalvonor.sdk.interfaces.SGNListener;
import vn.zalvonor.sdk.utils.PaymentInfo;
import vn.zalvonor.sdk.utils.User;
import vn.zalvonor.sdk.utils.Webconfig;

public class SdkRecevier extends BroadcastReceiver {

	// Các Action
	public static final String ACTION_PAYMENT_FINISH = "ACTION_PAYMENT_FINISH";
	public static final String ACTION_INVITE_SUCCESS = "ACTION_INVITE_SUCCESS";
	public static final String ACTION_SHARE_SUCCESS = "ACTION_SHARE_SUCCESS";
	public static final String ACTION_LINK_SUCCESS = "ACTION_LINK_SUCCESS";
	public static final String ACTION_UNLINK = "ACTION_UNLINK";
	public static final String ACTION_FAILED = "ACTION_FAILED";
	public static final String ACTION_PAYMENT_FAILED = "ACTION_PAYMENT_FAILED";

	/**
	 * Receives every forwarded callback; it is set once in the constructor and used for all
	 * actions.
	 */
	private SGNListener mSdkInterface;

	public SdkRecevier(SGNListener sdkInterface) {
		super();
		this.mSdkInterface = sdkInterface;
	}

	private IntentFilter mIntentFilter;

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		Bundle bd;
		// Actions are matched with equals on the received string, and an action that matches no
		// branch is ignored.
		if (action.equals(ACTION_LINK_SUCCESS)) {
			bd = intent.getExtras();
			boolean swich = bd.getBoolean("swichuser");
			User user = (User) bd.getSerializable("user_info");
			mSdkInterface.onLinkAccountSucceed(swich, user);
		} else if (action.equals(ACTION_UNLINK)) {
			bd = intent.getExtras();
			User user = (User) bd.getSerializable("user_info");
			mSdkInterface.onUnLinkAccount(user);
		} else if (action.equals(ACTION_FAILED)) {
			bd = intent.getExtras();
			Webconfig.StatusCode statusCode = (Webconfig.StatusCode) bd.getSerializable("StatusCode");
			mSdkInterface.onFail(statusCode);
			Log.e("StatusCode", statusCode.toString());
		} else if (action.equals(ACTION_PAYMENT_FINISH)) {
			bd = intent.getExtras();
			PaymentInfo payment = (PaymentInfo) bd.getSerializable("payment_info");
			// The first argument is true whenever the extras contain a "statuscode" key, whatever
			// its value, because only the key's presence is tested.
			mSdkInterface.onPaymentFinish(bd.containsKey("statuscode"), payment);
		} else if (action.equals(ACTION_INVITE_SUCCESS)) {
			bd = intent.getExtras();
			// Unchecked cast of the list that SGNImpl's invite callback puts under the same
			// "listfriendsID" key.
			List<InvitableFriendId> friendId = (List<InvitableFriendId>) bd.getSerializable("listfriendsID");
			mSdkInterface.onInviteFacebookSucceed(friendId);
		} else if (action.equals(ACTION_SHARE_SUCCESS)) {
			// A share success carries no extras, so none are read.
			mSdkInterface.onShareFacebookSucceed();
		}
	}

	public IntentFilter getIntentFilter() {

		// The filter is built on the first call only, and later registrations get the same cached
		// object.
		if (mIntentFilter == null) {
			mIntentFilter = new IntentFilter();
			mIntentFilter.addAction(ACTION_PAYMENT_FINISH);
			mIntentFilter.addAction(ACTION_SHARE_SUCCESS);
			mIntentFilter.addAction(ACTION_INVITE_SUCCESS);
			mIntentFilter.addAction(ACTION_LINK_SUCCESS);
			mIntentFilter.addAction(ACTION_UNLINK);
			mIntentFilter.addAction(ACTION_FAILED);
		}
		return mIntentFilter;
	}
}
