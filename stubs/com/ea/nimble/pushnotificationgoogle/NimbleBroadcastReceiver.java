package com.ea.nimble.pushnotificationgoogle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Nimble SDK's push receiver (the maker's SDK is not part of this code): it
 * starts the service the subclass names, with the extras of the push message received.
 */
public abstract class NimbleBroadcastReceiver extends BroadcastReceiver
{
	protected abstract String getGCMIntentServiceClassName(Context context);

	@Override
	public void onReceive(Context context, Intent intent)
	{
		context.startService(new Intent().setClassName(context, getGCMIntentServiceClassName(context)).putExtras(intent));
	}
}
