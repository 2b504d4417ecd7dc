package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Graph API user.
 */
public class GraphUser extends GraphObject {
	public GraphUser(JSONObject json) {
		super(json);
	}

	public String getName() {
		return getInnerJSONObject().optString("name", null);
	}
}
