package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's player (the engine is not part of this code): it knows the
 * activity it was created for, and keeps each message sent to a GameObject, so a run can read
 * them back.
 */
public class UnityPlayer
{
	public static Activity currentActivity;

	/** Each message as "gameObject.method(message)", oldest first. */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	public UnityPlayer(Activity activity)
	{
		currentActivity = activity;
	}

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		String line = gameObject + "." + method + "(" + message + ")";
		Log.i("Unity", line);
		messages.add(line);
	}
}
