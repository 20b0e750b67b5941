/*
 * Handles queued intents one at a time on a worker thread. An intent from the boot receiver
 * re-arms the stored notifications through Center; any other intent is a fired alarm, and its
 * extras become a system notification. issue does not show anything when the game activity has
 * window focus or when the push setting in the package preferences is not 1. Otherwise it builds
 * the notification, posts it under the given id and broadcasts the notification type.
 */
package com.ea.game.dungeonkeeper.notifications;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.ea.game.dungeonkeeper.DKActivity;
import com.ea.game.dungeonkeeper.Debug;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class Service extends IntentService
{
	private static String TAG = "notifications.Service";
	
	/**
	 * The setting is an int in the package preferences; 1 means enabled and is also the value used
	 * when the key is missing, and any other value disables notifications.
	 */
	private static final int PushNotificationsDefaultValue = 1;
	private static final String PushNotificationsSettings = "PUSH_NOTIFICATIONS_SETTING";

	public Service() 
	{
		super("notificationService");
		Debug.Log.d(TAG, "created");
	}

	@Override
	protected void onHandleIntent(Intent intent) 
	{		
		//will be called when boot completed;
		if("BootReceiver".equals(intent.getStringExtra("caller")))
			Center.scheduleNotificationsOnDeviceBoot(this);

		//will be called on notification
		else generateNotification(intent);
	}
	
	private void generateNotification(Intent intent) 
	{
		// These are the extras Center put on the alarm intent; a missing id falls back to 0.
		int id = intent.getIntExtra(Consts.EXTRA_ID, Consts.DEFAULT_NOTIFICATION_ID);
		String message = intent.getStringExtra(Consts.EXTRA_MESSAGE);
		String soundName = intent.getStringExtra(Consts.EXTRA_SOUND_NAME);
		String notificationType = intent.getStringExtra(Consts.EXTRA_TYPE);
		issue(this, id, message, soundName, notificationType);
	}

	public static void issue(Context context, int id, String message, String soundName, String notificationType) 
	{
		Debug.Log.d(TAG, "ntf: generateNotification()...");
		//Check if activity in focus
		if(UnityPlayer.currentActivity != null && UnityPlayer.currentActivity.hasWindowFocus())
		{
			Debug.Log.d(TAG, "ntf: ...generateNotification(): do not show notification since there is activity in focus");
			return;
		}

		//check if notifications are enabled
		if(!PushNotificationEnabled(context))
		{
			Debug.Log.d(TAG, "ntf: ...generateNotification(): do not show notification since all notifications are disabled");
			return;
		}

		String packageName = context.getPackageName();
		// Looks for a file named after the sound in the Audio folder of the external cache; if
		// none exists, the default notification sound is used below.
		File soundFile = new File(new File(context.getExternalCacheDir(), Consts.ASSETS_AUDIO), soundName == null ? "default" : soundName);
		int iconId = context.getResources().getIdentifier("icon_pushnotification_custom", "drawable", packageName);
		String appName = getStringResourceByName(context, "app_name");
		long fireTime = System.currentTimeMillis();
		
		Intent notificationIntent = new Intent(context, DKActivity.class);
		notificationIntent.putExtra(Consts.LOCAL_NOTIFICATION_ID, id);
		// The notification id is used as the request code, so notifications with different ids get
		// separate PendingIntents, each reopening DKActivity with its own id extra.
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, notificationIntent, 0);
				
		Notification notification = new NotificationCompat.Builder(context)
				.setContentTitle(appName)
				.setContentText(message)
				.setSound(soundFile.exists() ? Uri.fromFile(soundFile) : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), AudioManager.STREAM_NOTIFICATION)
				.setSmallIcon(iconId)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setWhen(fireTime)
				.setAutoCancel(true)
				.setContentIntent(contentIntent)
				.build();

		Debug.Log.i(TAG, "ntf: generateNotification(): showing notification id: " + id + ", msg: " +  message + ", sound: " + soundFile.getName());
		
		NotificationManager nm =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting with an id that is already shown replaces that notification.
		nm.notify(id, notification);

        // Broadcasts the notification type so that receivers registered for this action learn a
        // notification was shown.
        Intent intentLW = new Intent("com.ea.game.dungeonkeeper.LWLOCALNOTIFICATION");
        intentLW.putExtra(Consts.EXTRA_TYPE, notificationType);
        context.sendBroadcast(intentLW);

		Debug.Log.d(TAG, "ntf: ...generateNotification()");
	}
	
	private static String getStringResourceByName(Context context, String name)
	{
		String packageName = context.getPackageName();
		int resId = context.getResources().getIdentifier(name, "string", packageName);
		return context.getString(resId);
	}
	
	/**
	 * Arms an alarm that sends the intent back to this service after delayTime seconds; with
	 * request code 0 and FLAG_UPDATE_CURRENT, an intent that matches an earlier one updates its
	 * extras and replaces its alarm.
	 */
	public void showDelayedNotification(Intent intent, int delayTime)
	{
		long fireTime = SystemClock.elapsedRealtime() + delayTime * 1000;
		String message = intent.getStringExtra(Consts.EXTRA_MESSAGE);
				
		Debug.Log.i(TAG, "ntf: showDelayedNotification: " + message + " " + delayTime);
		
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME, fireTime, pendingIntent);
	}
	
	private static boolean PushNotificationEnabled(Context aContext)
		{
		SharedPreferences prefsRead = aContext.getSharedPreferences(aContext.getPackageName(), Context.MODE_PRIVATE);
		int enabled = prefsRead.getInt(PushNotificationsSettings, PushNotificationsDefaultValue);
		return enabled == 1;
	}
}
