/*
 * Sends the Unity activity's task to the background instead of finishing it.
 */
package com.ea.game.dungeonkeeper.utils;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class ExitUtility {

	private static Activity mainActivity = null;

	public ExitUtility() {
		mainActivity = UnityPlayer.currentActivity;
	}

	public void exitApplication() {
		mainActivity.moveTaskToBack(true);
	}


}
