package com.facebook;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's login session: it signs in a stand-in account at once, with a
 * fresh token and every permission asked for, and shows no login UI.
 */
public class Session {
	private static Session active;
	/** The session opened last in this process and not closed-and-cleared since. */
	private static Session cached;

	private SessionState state = SessionState.CREATED;
	private String accessToken;
	private final List<String> permissions = new ArrayList<String>();
	private StatusCallback callback;

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return active;
	}

	public static void setActiveSession(Session session) {
		active = session;
	}

	/** Reopens the cached session, if any, whatever allowLoginUI says; null when there is none. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = cached;
		if (session == null) {
			return null;
		}
		if (session.isClosed()) {
			session.state = SessionState.OPENED;
		}
		setActiveSession(session);
		callback.call(session, session.state, null);
		return session;
	}

	public static boolean isPublishPermission(String permission) {
		// Only the prefixes count here, where the SDK also treats ads_management, create_event and
		// rsvp_event as publish permissions.
		return permission.startsWith("publish") || permission.startsWith("manage");
	}

	public void openForRead(OpenRequest request) {
		callback = request.callback;
		accessToken = UUID.randomUUID().toString();
		permissions.clear();
		// Publish permissions are taken as well, where the SDK's openForRead throws
		// FacebookException when given one.
		if (request.permissions != null) {
			permissions.addAll(request.permissions);
		}
		cached = this;
		changeState(SessionState.OPENED);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		// Each permission is granted without asking, even on a session that is not open, where the
		// SDK throws UnsupportedOperationException for a session that is not open.
		for (String permission : request.permissions) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		changeState(SessionState.OPENED_TOKEN_UPDATED);
	}

	private void changeState(SessionState newState) {
		state = newState;
		if (callback != null) {
			callback.call(this, state, null);
		}
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	/** Closes the session but keeps its token, so openActiveSession can reopen it. */
	public void close() {
		state = SessionState.CLOSED;
	}

	public void closeAndClearTokenInformation() {
		close();
		accessToken = null;
		permissions.clear();
		if (cached == this) {
			cached = null;
		}
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public boolean isPermissionGranted(String permission) {
		return permissions.contains(permission);
	}

	/** What openForRead asks for, and whom it tells. */
	public static class OpenRequest {
		List<String> permissions;
		StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}
}
