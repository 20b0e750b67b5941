/*
 * Inspects the device's enabled input methods through InputMethodManager. One check scans every
 * subtype of every enabled method for a locale containing "ja". The other two find the enabled
 * method whose id equals the system's default input method setting, through a shared private
 * helper, and report either whether its app lacks the system flag or its package name; both turn
 * any exception into a logged fallback value.
 */
package com.ea.game.dungeonkeeper.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.ea.game.dungeonkeeper.Debug;

import java.util.List;

public class Keyboard
{
	private static String TAG = "Keyboard utils";
	
	@SuppressLint("NewApi")
	public static boolean isJapanInputEnabled(Context context) {
		// Input method subtypes need API 11 or newer, so on older devices this method always
		// returns false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			List<InputMethodInfo> inputMethods = imm.getEnabledInputMethodList();

			final int N = inputMethods.size();
			for (int i = 0; i < N; i++) {
				InputMethodInfo imi = inputMethods.get(i);
				final int subtypeCount = imi.getSubtypeCount();
				for (int j = 0; j < subtypeCount; j++) {
					InputMethodSubtype ims = imi.getSubtypeAt(j);
					// This is a substring test, so a locale such as "ja_JP" matches.
					if (ims.getLocale().contains("ja")) {
						return true;
					}
				}
			}
		}

		return false;
	}
	
	public static boolean isUsingCustomInputMethod(Context context)
	{
		try
		{
			// If no enabled method matches the default setting, the helper returns null, the
			// dereference below throws into the catch, and the result is false.
			InputMethodInfo imi = getDefaultMethodInfo(context);
			ApplicationInfo ai = imi.getServiceInfo().applicationInfo;
			return ((ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0);
		}
		catch (Exception e)
		{
			Debug.Log.e(TAG, "Can't determine if input method is custom or not", e);
			return false;
		}
	}
	
	public static String getDefaultInputMethodPackageName(Context context)
	{
		try
		{
			InputMethodInfo imi = getDefaultMethodInfo(context);
			return imi.getPackageName();
		}
		catch (Exception e)
		{
			Debug.Log.e(TAG, "Can't get package name of default input method", e);
			return "";
		}
	}
	
	private static InputMethodInfo getDefaultMethodInfo(Context context)
	{
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> inputMethods = imm.getEnabledInputMethodList();

		final int N = inputMethods.size();
		for (int i = 0; i < N; i++)
		{
			InputMethodInfo imi = inputMethods.get(i);
			if (imi.getId().equals(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD)))
				return imi;
		}
		
		return null;
	}
}
