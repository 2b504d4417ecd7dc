package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook Graph API: it answers on the main looper. Without an open session it
 * asks to sign in again; "me" is the stand-in account; a POST succeeds and is printed and kept in
 * {@link #posted} as "graphPath params"; the invitable friends list is empty; any other GET fails.
 */
public class Request {
	public static final List<String> posted = new CopyOnWriteArrayList<String>();

	private final Session session;
	private final String graphPath;
	private final Bundle params;
	private final HttpMethod method;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle params, HttpMethod method, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.params = params;
		this.method = method;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				callback.onCompleted((GraphUser) response.getGraphObject(), response);
			}
		});
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(answer());
			}
		});
	}

	private Response answer() {
		if (session == null || !session.isOpened()) {
			return failure(FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION);
		}
		try {
			if (method == HttpMethod.POST) {
				String post = graphPath + " " + sorted(params);
				posted.add(post);
				System.out.println("facebook post " + post);
				// The id answered is the count of posts kept so far, where the Graph API returns
				// the id of the object it created.
				return new Response(new GraphObject(new JSONObject().put("id", String.valueOf(posted.size()))), null);
			}
			if (graphPath.equals("me")) {
				// Every open session gets the same user, id "1", where the Graph API returns the
				// person signed in.
				return new Response(new GraphUser(new JSONObject().put("id", "1").put("name", "Facebook Tester")), null);
			}
			if (graphPath.equals("me/invitable_friends") || graphPath.equals("/me/invitable_friends")) {
				return new Response(new GraphObject(new JSONObject().put("data", new JSONArray())), null);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return failure(FacebookRequestError.Category.OTHER);
	}

	private static Response failure(FacebookRequestError.Category category) {
		return new Response(null, new FacebookRequestError(category));
	}

	/** The params as a map sorted by key, e.g. "{message=hi, url=http://x}". */
	static String sorted(Bundle params) {
		Map<String, Object> map = new TreeMap<String, Object>();
		if (params != null) {
			for (String key : params.keySet()) {
				map.put(key, params.get(key));
			}
		}
		return map.toString();
	}

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}
}
