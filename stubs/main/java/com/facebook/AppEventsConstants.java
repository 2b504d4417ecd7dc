package com.facebook;

/**
 * Stand-in for the Facebook SDK's app event names and parameters.
 */
public class AppEventsConstants {
	public static final String EVENT_NAME_ACHIEVED_LEVEL = "fb_mobile_level_achieved";
	public static final String EVENT_NAME_COMPLETED_TUTORIAL = "fb_mobile_tutorial_completion";
	public static final String EVENT_PARAM_LEVEL = "fb_level";
	public static final String EVENT_PARAM_SUCCESS = "fb_success";
	public static final String EVENT_PARAM_CONTENT_ID = "fb_content_id";
}
