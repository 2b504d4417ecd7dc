/*
 * Builds the server endpoint URLs from a base domain chosen by the configured environment. Every
 * endpoint field stays null until initDomain runs, so it must be called before any URL is read.
 */
package vn.zalvonor.sdk.utils;

import android.content.Context;

public class Webconfig {
	public static String DOMAIN_DEV = "http://203.0.113.10:5001";
	public static String DOMAIN_TEST = "http://203.0.113.10:5000";
	public static String DOMAIN_PROD = "https://sdk.vendor.example";
	
	public static String DOMAIN;
	public static String PAYMENT_SMS;
	public static String TRACKING_EVENT;
	public static String URL_FACEBOOK_LOGIN;
	public static String URL_GOOGLE_LOGIN;
	public static String SMS_PAYMENT;
	public static String PAYMENT;
	public static String PAYMENT_FINISHED;
	public static String UNLINK_SUCCESS;
	public static String INAPP_PURCHASE;
	public static String INAPP_VERIFY;
	
	/**
	 * Any environment other than DEV or TEST, including null, selects the production domain.
	 * Calling it again after changing DOMAIN_DEV, DOMAIN_TEST or DOMAIN_PROD rebuilds every URL.
	 */
	public static void initDomain(Context context) {
		ConfigUtils.Environment env = ConfigUtils.getEnvironment(context);
		if(env == ConfigUtils.Environment.DEV){
			DOMAIN = DOMAIN_DEV;
		} else if(env == ConfigUtils.Environment.TEST){
			DOMAIN = DOMAIN_TEST;
		} else {
			DOMAIN = DOMAIN_PROD;
		}
		
		// Endpoints ending in "=" or "?" expect the caller to append a value, e.g.
		// URL_FACEBOOK_LOGIN followed by a token.
		PAYMENT_SMS = DOMAIN + "/sms_charging?since=";
		TRACKING_EVENT = DOMAIN + "/events";
		URL_FACEBOOK_LOGIN = DOMAIN + "/fb_login?access_token=";
		URL_GOOGLE_LOGIN   = DOMAIN + "/google_login?access_token=";
		SMS_PAYMENT = DOMAIN + "/sms_compose?message=";
		PAYMENT = DOMAIN + "/payments?access_token=";
		PAYMENT_FINISHED = DOMAIN + "/transaction_finished?";
		UNLINK_SUCCESS = DOMAIN + "/unlink"; 
		INAPP_PURCHASE = DOMAIN + "/payments/iap?item_id=";
		INAPP_VERIFY = DOMAIN + "/payments/iap_verify";
	}

	public static enum StatusCode {
		NO_FACEBOOKAPP, NO_NETWORK, ERROR_NETWORK, NO_GOOGLE_ACCOUNT, NOT_LOGIN_FACEBOOK,
		SHARE_FAILED, CANCEL_INVITE, INVITE_FAILED, PAYMENT_FAILED, PUBLISH_PERMISSION_DENIED;
	}
}
