package com.ea.game.dungeonkeeper.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for BOOT_COMPLETED only: after a reboot, has Service arm the stored alarms again.
 */
public class BootReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Intent service = new Intent(context, Service.class);
		service.putExtra("caller", "BootReceiver");
		context.startService(service);
	}
}
