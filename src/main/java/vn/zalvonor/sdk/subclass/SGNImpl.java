/*
 * Connects a host Activity to the SDK's screens and Facebook features. The show methods start
 * LoginActivity, PaymentActivity or ProfileActivity, while the share, invite and photo methods go
 * through LoginFaceBook with the inner FacebookListenerImpl as their callback. That listener
 * reports results as broadcasts restricted to this app's package, which the SdkRecevier built in
 * the constructor receives and forwards to the caller's SGNListener. The host must forward its
 * lifecycle calls so the UiLifecycleHelper follows the Facebook session and the receiver is
 * finally unregistered in onDestroy.
 */
package vn.zalvonor.sdk.subclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.UiLifecycleHelper;

import java.io.Serializable;
import java.util.List;

import vn.zalvonor.sdk.activites.LoginActivity;
import vn.zalvonor.sdk.activites.PaymentActivity;
import vn.zalvonor.sdk.activites.ProfileActivity;
import vn.zalvonor.sdk.facebook.InvitableFriend;
import vn.zalvonor.sdk.facebook.InvitableFriendId;
import vn.zalvonor.sdk.facebook.LoginFaceBook;
import vn.zalvonor.sdk.interfaces.FacebookListener;
import vn.zalvonor.sdk.interfaces.SGN;
import vn.zalvonor.sdk.interfaces.SGNListener;
import vn.zalvonor.sdk.log.Logger;
import vn.zalvonor.sdk.recevier.SdkRecevier;
import vn.zalvonor.sdk.utils.SDKUtility;
import vn.zalvonor.sdk.utils.Webconfig;

/**
 * Đây là class thể hiện SGN. Được sử dụng cho các Activity. Đây là cầu nối
 * giữa Activity và SDK sử dụng các thành phần cần thiết như LoginFaceBook,
 * UiLifecycle... để Share Facebook, Payment... Ngoài ra, SGNImpl cũng thể hiện
 * CallBack của Facebook.
 */
public class SGNImpl implements SGN {

	private LoginFaceBook mLoginFace;// object dùng để Share, Invite, đăng ảnh.

	private Activity mActivity;// Câu nối với Activtiy truyền vào

	private UiLifecycleHelper uiHelper;// Helper quản lý vòng đời phiên Facebook.

	private SdkRecevier mRecevier;// Receiver được sử dụng bởi SGN

	/**
	 * One callback object serves every share, invite and photo request, so its saved state always
	 * belongs to the most recent request.
	 */
	private FacebookListenerImpl facebookListener = new FacebookListenerImpl();

	/**
	 * An empty value means no key is set: showPayment adds the "publickeyPayment" extra only after
	 * setmPublicKey has stored a non-empty string.
	 */
	private String mPublicKey = "";

	public SGNImpl(Activity activity, SGNListener listener, Bundle savedInstanceState) {

		this.mActivity = activity;

		// The helper gets a null status callback, and its onCreate receives the bundle that
		// onSaveInstanceState filled earlier.
		uiHelper = new UiLifecycleHelper(mActivity, null);
		uiHelper.onCreate(savedInstanceState);

		mLoginFace = new LoginFaceBook(mActivity);

		// The receiver wraps the caller's listener and is registered at once, so results broadcast
		// before the first onResume still reach it.
		mRecevier = new SdkRecevier(listener);
		registerReceiver();
	}

	/**
	 * Hiển thị UI Login
	 * 
	 * @param switch_user
	 *            được gửi tới LoginActivity dưới dạng "1" hoặc "0"
	 */
	@Override
	public void showLogin(Boolean switch_user) {
		Intent it = new Intent(mActivity, LoginActivity.class);
		// The flag is sent as a string: true becomes "1" and false becomes "0".
		String swichuser = "1";
		if (!switch_user) {
			swichuser = "0";
		}
		it.putExtra("switch_user", swichuser);
		mActivity.startActivity(it);
	}

	@Override
	public void showPayment(String payload) {
		Intent it = new Intent(mActivity, PaymentActivity.class);
		// A null payload is sent as an empty string, so PaymentActivity always receives the extra.
		it.putExtra("payload", (payload == null) ? "" : payload);
		if (mPublicKey.length() > 0) {
			it.putExtra("publickeyPayment", mPublicKey);
		}
		mActivity.startActivity(it);
	}

	@Override
	public void showProfile() {
		Intent it = new Intent(mActivity, ProfileActivity.class);
		mActivity.startActivity(it);
	}

	@Override
	public void shareFaceBook(String name, String link, String caption, String picture) {
		// The share arguments are saved before posting, and onShareFacebookSucceed clears them
		// again.
		facebookListener.saveSharingState(name, link, picture, caption);
		mLoginFace.postLink(name, link, picture, caption, facebookListener);
	}

	@Override
	public void inviteFaceBook(String msg) {
		facebookListener.saveInviteState(msg);
		mLoginFace.requestInviteDialog(msg, facebookListener);
	}

	@Override
	public void setLogEnabled(boolean isEnabled) {
		Logger.isDebug = isEnabled;
	}

	@Override
	public void onResume() {
		if (uiHelper != null) {
			uiHelper.onResume();
		}
		// Registration is tried again on every resume; registerReceiver catches and logs any
		// exception it throws.
		registerReceiver();

	}

	@Override
	public void onPause() {
		if (uiHelper != null) {
			uiHelper.onPause();
		}
	}

	private void registerReceiver() {

		try {
			// From TIRAMISU onward the export flag is passed. RECEIVER_NOT_EXPORTED keeps
			// broadcasts from other apps out, while this app's own package-targeted broadcasts
			// still arrive.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mActivity.registerReceiver(mRecevier, mRecevier.getIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
			} else {
				mActivity.registerReceiver(mRecevier, mRecevier.getIntentFilter());
			}
		} catch (Exception e) {
			// The exception is logged and dropped, so callers never see a registration failure.
			Log.e("LoginActivity",
					"\u00c4\ufffd\u0102\u00a3 t\u00e1\u00bb\u201cn t\u00e1\u00ba\u00a1i r\u00e1\u00bb\u201ci");
		}
	}

	private void unregisterReceiver() {
		// Unregistering a receiver that is not registered throws; the catch lets onDestroy go on
		// to SDKUtility.unRegisterSDK.
		if (mRecevier != null && mActivity != null) {
			try {
				mActivity.unregisterReceiver(mRecevier);
			} catch (Exception e) {
				Log.e("LoginActivity", "Ch\u00c6\u00b0a \u00c4\u2018\u00c4\u0192ng k\u0102\u00ad Recevier");
			}

		}
	}

	@Override
	public void onStop() {
		if (uiHelper != null) {
			uiHelper.onStop();
		}
	}

	@Override
	public void onDestroy() {

		if (uiHelper != null) {
			uiHelper.onDestroy();
		}

		// The receiver is released in the last lifecycle call, so the listener receives no
		// broadcasts after the Activity is destroyed.
		unregisterReceiver();
		SDKUtility.unRegisterSDK();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns the results of Facebook dialogs to the helper, so the host's onActivityResult
		// must call this.
		uiHelper.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (uiHelper != null) {
			uiHelper.onSaveInstanceState(outState);
		}
	}

	/*********************************************************
	 * Facebook Callback
	 * 
	 *********************************************************/

	private final class FacebookListenerImpl implements FacebookListener {

		/**
		 * Holds the state of the request in progress: the save methods set it, and
		 * clearSharingState resets all of it at once.
		 */
		private String msgInvite;
		private Bitmap bm;
		private String msg;
		private String name;
		private String link;
		private String picture;
		private String caption;

		public void saveSharingState(String name, String link, String picture, String caption) {
			this.name = name;
			this.link = link;
			this.picture = picture;
			this.caption = caption;

		}

		public void saveInviteState(String msg) {
			this.msgInvite = msg;
		}

		public void savePostWallState(Bitmap bitmap) {
			bm = bitmap;
		};

		public FacebookListenerImpl() {
			super();
		}

		@Override
		public void onFail(Webconfig.StatusCode code) {

			sendFailStatusCode(code);

		}

		private void sendFailStatusCode(Webconfig.StatusCode code) {
			Intent it = new Intent(SdkRecevier.ACTION_FAILED);
			// setPackage limits delivery to this app, which matches how SdkRecevier is registered.
			it.setPackage(mActivity.getPackageName());
			Bundle error = new Bundle();
			// The key must match the "StatusCode" key that SdkRecevier.onReceive reads.
			error.putSerializable("StatusCode", code);
			it.putExtras(error);
			mActivity.sendBroadcast(it);

		}

		@Override
		public void onGetFriendListSucceed(List<InvitableFriend> friends) {

		}

		@Override
		public void onShareFacebookSucceed() {

			Intent it = new Intent(SdkRecevier.ACTION_SHARE_SUCCESS);
			it.setPackage(mActivity.getPackageName());
			mActivity.sendBroadcast(it);
			// Clears all saved state, the invite message included, after the broadcast has been
			// sent.
			clearSharingState();
			Log.e("ShareFacebook", "ShareFacebook thanh cong");

		}

		private void clearSharingState() {
			bm = null;
			msg = null;
			name = null;
			link = null;
			picture = null;
			caption = null;
			msgInvite = null;
		}

		private boolean isSharingPhoto() {
			if (bm == null) {
				return false;
			} else
				return true;
		}

		private boolean isSharingLink() {
			if (link == null) {
				return false;
			} else
				return true;
		}

		private boolean isInVite() {
			if (msgInvite == null) {
				return false;
			} else
				return true;
		}

		@Override
		public void onInviteFacebookSucceed(List<InvitableFriendId> friendsId) {
			String FriendID = "";

			// Joins the ids with ':'. The loop stops one short so the last id is added without a
			// separator, for example ids a, b, c give "a:b:c".
			for (int i = 0; i < friendsId.size() - 1; i++) {
				FriendID += friendsId.get(i).Id + ":";
			}
			FriendID += friendsId.get(friendsId.size() - 1).Id;

			Intent it = new Intent(SdkRecevier.ACTION_INVITE_SUCCESS);
			it.setPackage(mActivity.getPackageName());

			Bundle bd = new Bundle();
			// The list itself travels under the "listfriendsID" key that SdkRecevier reads, and
			// the cast relies on the list implementation being Serializable.
			bd.putSerializable("listfriendsID", (Serializable) friendsId);
			it.putExtras(bd);

			mActivity.sendBroadcast(it);

			clearSharingState();

		}

		@Override
		public void onInviteFacebookCancel() {

		}
	}

	@Override
	public void postPhotoWallFacebook(String url, Bitmap bm, String msg) {
		// Only the bitmap is saved; the url and message go straight to LoginFaceBook.
		facebookListener.savePostWallState(bm);
		mLoginFace.postPhotoWallFacebook(url, bm, msg, facebookListener);
	}

	@Override
	public void postPhotoWall(Bundle params) {
		// No state is saved on this path, but results still come back through the shared listener.
		mLoginFace.postPhotoWall(params, facebookListener);

	}

	public String getAccessToken() {
		// Reads the token from the app's default shared preferences and falls back to an empty
		// string when nothing is stored.
		return PreferenceManager.getDefaultSharedPreferences(mActivity).getString("ACCESS_TOKEN_SERVER_RETURN", "");
	}

	public void setmPublicKey(String mPublicKey) {
		this.mPublicKey = mPublicKey;
	}

}
