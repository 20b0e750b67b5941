/*
 * Ties the Unity player activity's lifecycle to the platform services and expansion-file
 * singletons. onCreate creates each singleton before its first instance() call. Start and stop go
 * to the platform services, destroy goes to the expansion files, and every activity result goes to
 * all three receivers.
 */
package com.ea.game.dungeonkeeper;

import android.content.Intent;
import android.os.Bundle;

import com.ea.game.dungeonkeeper.utils.FacebookMediator;
import com.ea.games.PlatformServices;
import com.ea.games.expansion.ObbManager;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's start: the Unity player activity, which drives the platform services and the
 * expansion files and hands every activity result on to them and to Facebook.
 */
public class DKActivity extends UnityPlayerActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PlatformServices.instantiate(this);
		PlatformServices.instance().onCreate(this);
		ObbManager.instantiate(this);
		ObbManager.instance().onCreate(this);
		// The availability check runs only after ObbManager's own onCreate.
		ObbManager.instance().checkObbAvailability(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		PlatformServices.instance().onStart(this);
	}

	@Override
	protected void onStop()
	{
		// Platform services stop before the Unity player's own onStop, the reverse of the order in
		// onStart.
		PlatformServices.instance().onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		ObbManager.instance().onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, whatever its request code, reaches all three receivers in this order.
		PlatformServices.instance().onActivityResult(requestCode, resultCode, data);
		ObbManager.instance().onActivityResult(this, requestCode, resultCode, data);
		FacebookMediator.onDKActivityResult(requestCode, resultCode, data);
	}
}
