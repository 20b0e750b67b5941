package com.ea.nimble;

import android.app.Activity;

import java.util.Locale;

/**
 * Stand-in for the Nimble SDK's ApplicationEnvironment (the maker's SDK is not part of this code):
 * plain state of the running game. Nothing here starts Nimble, so the game counts as not running,
 * with no current activity, until a run sets these fields.
 */
public class ApplicationEnvironment
{
	public static boolean mainApplicationRunning;
	public static Activity currentActivity;
	private static final Component component = new Component();

	public static boolean isMainApplicationRunning()
	{
		return mainApplicationRunning;
	}

	public static Activity getCurrentActivity()
	{
		return currentActivity;
	}

	public static Component getComponent()
	{
		return component;
	}

	public static class Component
	{
		/** The language picked in the game; null means the device's. */
		public String languageCode;

		public String getApplicationLanguageCode()
		{
			return languageCode != null ? languageCode : Locale.getDefault().getLanguage();
		}
	}
}
