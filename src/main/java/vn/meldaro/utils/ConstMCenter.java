/*
 * Collects the event type names, endpoint addresses, request parameter keys and fixed values
 * shared across the SDK. Only constants live here; the request code reads them by static
 * reference.
 */
package vn.meldaro.utils;

public interface ConstMCenter {
	//TYPE
	public static final String NEW_USER = "user_reg";
	/**
	 * Event type values; the tracking requests in DeviceInfoUtility pass the same constant both as
	 * the request type and as the event field.
	 */
	public static final String NEW_APP = "new_apps";
	public static final String REMOVED_APP = "removed_apps";
	public static final String UPDATED_APP = "updated_apps";
	public static final String INSTALLED_APP = "installed_apps";
	public static final String REGISTRATION = "registration";
	public static final String RECEIVE_MESSAGE = "receive_message";
	public static final String OPEN_MESSAGE = "open_message";
	public static final String CROSS_PROMOTION = "cross_promotion";
	public static final String INTERESTIAL = "interestial";
	//CONTANST
	public static final CharSequence LOADING = "Loading....";
	public static final String UTF8 = "UTF-8";
	/**
	 * Endpoint constants for the push side: registration, sender activation and message tracking.
	 */
	public static final String REGISTRATION_ID = "http://api.meldaro.vn/mhub/v1/reg";
	public static final String ACTIVE_SENDER = "http://api.meldaro.vn/mhub/v1/active_sender";
	public static final String PUSH_MESSAGE = "http://api.meldaro.vn/mhub/v1/track";
	/**
	 * Request parameter names; the trailing comments show the values expected for each.
	 */
	public static final String ADVERTISING_ID = "advertising_id";//client give
	public static final String PLATFORM = "platform";//android, ios
	public static final String OS_VERSION = "os_version";//2.2, 2.3, 4.1,...
	public static final String DEVICE_ID = "device_id";
    public static final String LANGUAGE = "language";
    public static final String DEVICE_CARRIER = "device_carrier";
    /**
     * Connection type labels, one per network subtype, with a generic mobile label and an unknown
     * fallback.
     */
    public static final String CONNECTION_TYPE_WIFI = "WIFI";
    public static final String CONNECTION_TYPE_MOBILE_UNKNOWN = "MOBILE";
    public static final String CONNECTION_TYPE_MOBILE_EDGE = "EDGE";
    public static final String CONNECTION_TYPE_MOBILE_GPRS = "GPRS";
    public static final String CONNECTION_TYPE_MOBILE_CDMA = "CDMA";
    public static final String CONNECTION_TYPE_MOBILE_EVDO_0 = "EVDO_0";
    public static final String CONNECTION_TYPE_MOBILE_EVDO_A = "EVDO_A";
    public static final String CONNECTION_TYPE_MOBILE_1xRTT = "1xRTT";
    public static final String CONNECTION_TYPE_MOBILE_HSDPA = "HSDPA";
    public static final String CONNECTION_TYPE_MOBILE_HSUPA = "HSUPA";
    public static final String CONNECTION_TYPE_MOBILE_HSPA = "HSPA";
    public static final String CONNECTION_TYPE_MOBILE_IDEN = "IDEN";
    public static final String CONNECTION_TYPE_MOBILE_EVDO_B = "EVDO_B";
    public static final String CONNECTION_TYPE_MOBILE_LTE = "LTE";
    public static final String CONNECTION_TYPE_MOBILE_EHRPD = "EHRPD";
    public static final String CONNECTION_TYPE_MOBILE_HSPAP = "HSPAP";
    public static final String CONNECTION_TYPE_WIMAX = "WIMAX";
    public static final String CONNECTION_TYPE_MOBILE_UMTS = "UMTS";
    public static final String CONNECTION_TYPE_UNKNOWN = "UNKNOWN";
  //POST
	public static final String MSG_OPEN = "msg_open";
	public static final String MSG_RECEIVE = "msg_receive";
	public static final String SHOW_NOTIFICATION = "notify";
	public static final String INSTALL_NOTIFICATION = "install";
	
	/**
	 * Parameter names for push and tracking payloads.
	 */
	public static final String REGISTRATION_ID_KEY = "registration_id";
	public static final String EVENT = "event";
	public static final String USER_ID = "user_id";
	public static final String DEVICE_HEIGHT = "device_height";
	public static final String DEVICE_WIDTH = "device_width";
	/**
	 * DeviceInfoUtility builds its meta payload as this key, an equals sign and a JSON object.
	 */
	public static final String META = "meta";
	public static final String COUNTRY_CODE = "country_code";
	public static final String DEVELOPER = "developer";
	/**
	 * GCMIntentService puts the url on the AdvertiseActivity intent under this same key, written
	 * as a literal instead of this constant.
	 */
	public static final String NOTIFICATION_URL = "notify_url";
	public static final String SHOW_NOTIFICATION_URL = "show_notify_url";
	public static final String MESSAGE_ID = "message_id";
	public static final String PACKAGE = "package";
	public static final String PACKAGES = "packages";
	
	   /**
	    * Device and network identifiers and request bookkeeping fields.
	    */
	   public static final String MAC_ADDRESS = "mac_address";
	    public static final String PRIVATE_IP = "private_ip";
	    public static final String NETWORK_TYPE = "network_type";
	    public static final String IMEI = "imei";
	    public static final String REQUEST_TIME = "request_time";
	    public static final String SDK_VERSION = "sdk_version";
	    public static final String REQUEST_ID = "request_id";
	    public static final String MAC = "mac";
	    public static final String DEVICE_MODEL = "device_model";
	    public static final String SEGMENTATION = "segmentation";
	    public static final String REFCODE = "refcode";
	    
	    /**
	     * Campaign, session and user fields, plus the app credentials app_id and access_key.
	     */
	    public static final String CPA = "cpa";
	    public static final String AFFILIATE = "affiliate";
	    public static final String SESSION_DURATION = "session_duration";
	    public static final String ACTION = "action";
	    public static final String CATEGORIES = "categories";
	    public static final String USER_MOBILE = "user_mobile";
	    public static final String USER_EMAIL = "user_email";
	    public static final String SESSION_ID = "session_id";
	    public static final String APP_ID = "app_id";
	    public static final String ACCESS_KEY = "access_key";
	    public static final String DATA = "data";
	    public static final String CONTEXT = "context";
	    /**
	     * Tracking and presence endpoints.
	     */
	    public static final String TRACK = "http://api.meldaro.vn/mtracker/v1/track";
	    public static final String TRACK_START = "http://api.meldaro.vn/mid/v1/presence";
	    /**
	     * The SDK's own version value.
	     */
	    public static final String SDK_VERSION_VALUE = "1.0.8";
	    /**
	     * Positional format pattern with four placeholders for a browser-style user agent; the
	     * first follows the Android label and the fourth precedes the Build label.
	     */
	    public static final String USER_AGENT_PATTERN = "Mozilla/5.0 (Linux; U; Android %1$s; %2$s; %3$s Build/%4$s) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
	    /**
	     * Session event names; session_extend is declared further down with the tracker keys.
	     */
	    public static final String SESSION_START = "session_begin";
	    public static final String SESSION_END = "session_end";
	    public static final String SESSION_DURATION_VALUE = "30";
	    /**
	     * Default forwarding action and receiver names; GlobalVariableMCenter holds the per-run
	     * forwardActivity and forwardReceiver values.
	     */
	    public static final String FORWARD_ACTIVITY = "vn.meldaro.activity";
	    public static final String FORWARD_RECEIVER = "vn.meldaro.receiver.forwardReceiver";
	    public static final String DISPLAY_TYPE = "display_type";
	    public static final String TYPE = "type";
	    
	  //Tracker
	    public static final String ADS = "http://api.appboost.net/v1/deliver";
	    /**
	     * Keys for ad delivery and display events.
	     */
	    public static final String ACTIVE_KEY = "active_key";
	    public static final String SHOW_EXIT_APP = "appexit";
	    public static final String SHOW_INTERESTIAL = "showInterestial";
	    public static final String SESSION_EXTEND = "session_extend";
}
