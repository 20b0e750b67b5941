package com.ea.nimble.pushnotificationgoogle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ea.nimble.ApplicationEnvironment;

/**
 * Stand-in for the Nimble SDK's push service (the maker's SDK is not part of this code): it hands
 * each message it is started with to onMessage on its worker thread, and shows a message in the
 * game as a plain dialog over the current activity.
 */
public abstract class GCMIntentService extends IntentService
{
	public GCMIntentService()
	{
		super("GCMIntentService");
	}

	protected abstract void onMessage(Context context, Intent intent);

	@Override
	protected void onHandleIntent(Intent intent)
	{
		onMessage(this, intent);
	}

	protected void showMessage(final String message, final String title)
	{
		final Activity activity = ApplicationEnvironment.getCurrentActivity();
		activity.runOnUiThread(new Runnable() {
			public void run()
			{
				new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
			}
		});
	}
}
