package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK 3.x Session (the SDK is not part of this code): opening starts
 * the login screen for result on the activity, or reuses the token an earlier login of this
 * process left in Graph; the screens' results, handed back through onActivityResult, open or
 * fail the session and grant the permissions asked for.
 */
public class Session
{
	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest
	{
		final Activity activity;
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions)
		{
			this.activity = activity;
			this.permissions = permissions;
		}
	}

	static final int REQUEST_CODE = 0xFB;
	private static Session active;

	private SessionState state = SessionState.CREATED;
	private StatusCallback callback;
	private final List<String> permissions = new ArrayList<String>();
	private List<String> asked;

	/**
	 * The context is ignored here, whereas the SDK's Session uses it to read its cached token.
	 */
	public Session(Context context)
	{
	}

	public static Session getActiveSession()
	{
		return active;
	}

	public static void setActiveSession(Session session)
	{
		active = session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback)
	{
		if (Graph.token == null && !allowLoginUI)
			return null;
		Session session = new Session(activity);
		session.callback = callback;
		setActiveSession(session);
		if (Graph.token != null)
			session.set(SessionState.OPENED, null);
		else
		{
			session.state = SessionState.OPENING;
			activity.startActivityForResult(new Intent("com.facebook.LOGIN"), REQUEST_CODE);
		}
		return session;
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		if (requestCode != REQUEST_CODE)
			return false;
		boolean ok = resultCode == Activity.RESULT_OK;
		if (asked != null)
		{
			if (ok)
				permissions.addAll(asked);
			asked = null;
		}
		else if (state == SessionState.OPENING)
		{
			if (ok)
			{
				Graph.token = UUID.randomUUID().toString();
				set(SessionState.OPENED, null);
			}
			else
				set(SessionState.CLOSED_LOGIN_FAILED, new Exception("Login canceled by the user"));
		}
		return true;
	}

	/**
	 * No open session is required here, unlike the SDK, which rejects a permissions request on a
	 * session that is not open.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest request)
	{
		asked = request.permissions;
		request.activity.startActivityForResult(new Intent("com.facebook.PERMISSIONS")
				.putStringArrayListExtra("permissions", new ArrayList<String>(asked)), REQUEST_CODE);
	}

	public boolean isOpened()
	{
		return state == SessionState.OPENED;
	}

	public boolean isClosed()
	{
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public List<String> getPermissions()
	{
		return permissions;
	}

	public void closeAndClearTokenInformation()
	{
		Graph.token = null;
		permissions.clear();
		set(SessionState.CLOSED, null);
	}

	private void set(SessionState newState, Exception exception)
	{
		state = newState;
		if (callback != null)
			callback.call(this, newState, exception);
	}
}
