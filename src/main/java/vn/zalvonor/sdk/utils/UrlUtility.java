/*
 * Builds the SDK server URLs from Webconfig.DOMAIN with Uri.Builder, which appends one path
 * segment at a time and percent-encodes each query value. It also pulls parameters back out of
 * redirect URLs. Most builders add the access token as a query parameter, while the guest-login
 * URL identifies the device, client and channel instead.
 */
package vn.zalvonor.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.common.GooglePlayServicesUtil;

import vn.zalvonor.sdk.log.Logger;

public class UrlUtility {
	private static final String TAG = UrlUtility.class.getName();
	/**
	 * The ANDROID_ID from Settings.Secure, used as the device_id for guest login.
	 */
	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Reads channel.properties anew on each call through ChannelInfo; mid comes from User.getMId()
	 * and the client id from the manifest meta-data.
	 */
	public static String getGuestLoginUrl(final Context context) {
		ChannelInfo info = new ChannelInfo(context);
		Uri.Builder builder = Uri.parse(Webconfig.DOMAIN).buildUpon();
		builder.appendPath("guest_login")
				.appendQueryParameter("device_id", getDeviceID(context))
				.appendQueryParameter("mid", vn.meldaro.utils.User.getMId())
				.appendQueryParameter("client_id",
						ConfigUtils.getClientId(context))
				.appendQueryParameter("channel", info.getChannel())
				.appendQueryParameter("sub_channel", info.getSubchannel());

		String myUrl = builder.build().toString();
		Logger.d(TAG, "Channel : " + info.getChannel() + " sub_channel : "
				+ info.getSubchannel() + " URL :" + myUrl);
		return myUrl;
	}

	/**
	 * Yields the same "me" URL as getUserIDUrl; AutoLoginManager uses it to look up the user for a
	 * token.
	 */
	public static String getGuestIdUrl(final String token) {
		Uri.Builder builder = Uri.parse(Webconfig.DOMAIN).buildUpon();
		builder.appendPath("me").appendQueryParameter("access_token", token);
		return builder.build().toString();
	}

	/**
	 * When DOMAIN is null the method returns an empty string instead of building a URL; since is
	 * sent as its decimal text.
	 */
	public static String getPollingPaymentUrl(long since, String token) {
		String myUrl = "";
		if (Webconfig.DOMAIN != null) {
			Uri.Builder builder = Uri.parse(Webconfig.DOMAIN).buildUpon();
			builder.appendPath("sms_charging")
					.appendQueryParameter("since", String.valueOf(since))
					.appendQueryParameter("access_token", token);

			myUrl = builder.build().toString();
		}
		return myUrl;
	}

	public static String getLinkAccountUrl(Context context, String token,
			String deviceId, String switch_user) {
		String googlepl = "";
		// 0 is ConnectionResult.SUCCESS, so has_googleplayservices is "1" only when Play services
		// are usable and "0" for every other status.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == 0) {
			googlepl = "1";
		} else {
			googlepl = "0";
		}
		Uri.Builder builder = Uri.parse(Webconfig.DOMAIN).buildUpon();
		builder.appendPath("login")
				.appendQueryParameter("device_id", deviceId)
				.appendQueryParameter("client_id",
						ConfigUtils.getClientId(context))
				.appendQueryParameter("has_googleplayservices", googlepl)
				.appendQueryParameter("allow_switching_user", switch_user)
				.appendQueryParameter("access_token", token);
		String myUrl = builder.build().toString();
		// Keep the access token out of the log
		String logUrl = TextUtils.isEmpty(token) ? myUrl
				: myUrl.replace(Uri.encode(token), "***");
		Logger.d(TAG, "Google : " + logUrl);
		return myUrl;
	}

	public static String getProfileUrl(final String token) {
		Uri.Builder builder = Uri.parse(Webconfig.DOMAIN).buildUpon();
		builder.appendPath("profile").appendQueryParameter("access_token",
				token);
		return builder.build().toString();
	}

	public static String getPaymentVIPUrl(final String token,
			final String itemID, String version) {
		Uri.Builder builder = Uri.parse(Webconfig.DOMAIN).buildUpon();
		builder.appendPath("payments").appendPath("items")
				.appendQueryParameter("access_token", token)
				.appendQueryParameter("item_id", itemID)
				.appendQueryParameter("client_version", version);
		return builder.build().toString();
	}

	public static String getPaymentUrl(final String token,
			final String version, String payload) {
		Uri.Builder builder = Uri.parse(Webconfig.DOMAIN).buildUpon();
		builder.appendPath("payments")
				.appendQueryParameter("access_token", token)
				.appendQueryParameter("client_version", version)
				.appendQueryParameter("payload", payload);
		return builder.build().toString();
	}

	public static String getUserIDUrl(final String token) {
		Uri.Builder builder = Uri.parse(Webconfig.DOMAIN).buildUpon();
		builder.appendPath("me").appendQueryParameter("access_token", token);
		return builder.build().toString();
	}

	/**
	 * Returns null when the parameter is absent; a present value comes back decoded.
	 */
	public static String extractParam(final String url, final String name) {
		Uri uri = Uri.parse(url);
		return uri.getQueryParameter(name);
	}

	/**
	 * Turning every '#' into '?' lets a token in the URL fragment be read as a query parameter. A
	 * URL ending in "#access_token=abc&state=x" becomes one ending in "?access_token=abc&state=x",
	 * and "abc" is returned; with no access_token parameter the result is null.
	 */
	public static String extractAccessToken(final String acessToken) {
		String url = acessToken.replace('#', '?');
		return extractParam(url, "access_token");
	}
}
