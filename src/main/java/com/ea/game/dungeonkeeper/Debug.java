/*
 * Gives the game a Debug.Log facade whose d, i, w and e methods pass the tag, the message and any
 * throwable straight to the matching android.util.Log call.
 */
package com.ea.game.dungeonkeeper;

/**
 * The game's log calls, passed on to android.util.Log.
 */
public class Debug
{
	public static class Log
	{
		public static void d(String tag, String msg)
		{
			android.util.Log.d(tag, msg);
		}

		public static void i(String tag, String msg)
		{
			android.util.Log.i(tag, msg);
		}

		public static void w(String tag, String msg)
		{
			android.util.Log.w(tag, msg);
		}

		public static void e(String tag, String msg)
		{
			android.util.Log.e(tag, msg);
		}

		public static void e(String tag, String msg, Throwable tr)
		{
			android.util.Log.e(tag, msg, tr);
		}
	}
}
