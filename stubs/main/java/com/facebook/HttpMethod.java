package com.facebook;

/**
 * Stand-in for the Facebook SDK's Graph API request methods.
 */
public enum HttpMethod {
	/**
	 * The SDK's enum also has DELETE.
	 */
	GET, POST
}
