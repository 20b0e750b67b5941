/*
 * Schedules local notifications as alarms that start the notification Service, and keeps a record
 * of each so it can be cancelled or re-armed after a reboot. Each scheduled notification goes into
 * a static list that pairs its PendingIntent with a Notification record. The public schedule call
 * then prunes records whose fire time has passed and saves the list as a JSON array in the
 * package's SharedPreferences. After a boot, the stored list is read back and each entry still in
 * the future is armed again.
 */
package com.ea.game.dungeonkeeper.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.ea.game.dungeonkeeper.Debug;
import com.unity3d.player.UnityPlayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the list of scheduled notifications lasts as long as the process and
 * is shared by the activity and the Service.
 */
public class Center
{
	private static String TAG = "notifications.Center";
	/**
	 * Every PendingIntent here gets this same request code, so two of them differ only by the
	 * intent type, which is built from the message.
	 */
	private static int RC_UNUSED = 0;
	
	/**
	 * Holds the alarms armed in this process; each save to preferences writes this list, and
	 * cancelAllNotifications cancels from it.
	 */
	private static ArrayList<PendingIntentDescriptor> mPendingIntentsForNotifications = new ArrayList<PendingIntentDescriptor>();
    
	public static Context getCurrentAppContext()
	{
		return UnityPlayer.currentActivity;
	}
	
	/**
	 * After the alarm is armed, records past their fire time are dropped and the stored JSON is
	 * replaced with the current list, so the stored list is updated on each schedule.
	 */
	public static void scheduleNotification(int id, String message, String soundName, long delayTime, String notificationType)
	{
		scheduleNotification(getCurrentAppContext(), id, message, soundName, delayTime, notificationType);
		removeExpiredNotifications();
		clearLocalNotificationPersistence();
		saveNotificationsToPersistence();
	}
	
	public static void scheduleNotification(Context context, int id, String message, String soundName, long delayTimeSeconds, String notificationType) 
	{
		// Elapsed realtime is used to arm the alarm, but it restarts at boot, so the wall-clock
		// fire time is kept for re-arming after a reboot; a 60-second delay adds 60000 ms to each.
		long fireTimeRealTime = SystemClock.elapsedRealtime() + delayTimeSeconds * 1000;
		long fireTimeMSUnixTime = System.currentTimeMillis() + delayTimeSeconds * 1000;
		Debug.Log.d(TAG, "ntf: scheduleNotification id: " + id + " delaySeconds: " + delayTimeSeconds + " msg: " + message + " sound: " + soundName);
		Debug.Log.d(TAG, "ntf: scheduleNotification current real time: " + SystemClock.elapsedRealtime());
		Debug.Log.d(TAG, "ntf: scheduleNotification fire time real time MS:    " + fireTimeRealTime + ", unix time MS: " + fireTimeMSUnixTime);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
        Intent intent = createServiceIntent(context, message);
		intent.putExtra(Consts.EXTRA_MESSAGE, message);
		intent.putExtra(Consts.EXTRA_SOUND_NAME, soundName);
		intent.putExtra(Consts.EXTRA_ID, id);
		intent.putExtra(Consts.EXTRA_TYPE, notificationType);
		
		// Alarms are matched by component and type, not by extras, so scheduling the same message
		// again returns this PendingIntent with the new extras and the set call replaces the
		// earlier alarm, while the list below keeps both records.
		PendingIntent pendingIntent = PendingIntent.getService(context, RC_UNUSED, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		alarmManager.set(AlarmManager.ELAPSED_REALTIME, fireTimeRealTime, pendingIntent);
		
		PendingIntentDescriptor pid = new PendingIntentDescriptor();
		pid.pendingIntent = pendingIntent;
		pid.notification = new Notification(id, message, soundName, notificationType, fireTimeRealTime, fireTimeMSUnixTime);
		mPendingIntentsForNotifications.add(pid);
	}
	
	public static void scheduleNotificationsOnDeviceBoot(Context context)
	{
		long now = System.currentTimeMillis();
		ArrayList<Notification> notifications = getNotificationsFromPersistence(context);
		for (Notification n : notifications)
		{
			// Wall-clock time is used here because elapsed realtime restarted at boot. Entries
			// already past are skipped, and the rest are truncated to whole seconds: 90500 ms
			// gives 90 seconds.
			long delayTimeMS = n.fireTimeMSUnixTime - now;
			if (delayTimeMS > 0)
			{
				long delayTimeSeconds = (delayTimeMS / 1000);
				// This overload changes only the static list, so the stored list stays as it was.
				scheduleNotification(context, n.id, n.message, n.soundName, delayTimeSeconds, n.notificationType);
			}
		}
	}
	
	/**
	 * A JSONException ends the loop, so the array holds only the records converted before it.
	 */
	private static String toJsonString(ArrayList<PendingIntentDescriptor> descriptors)
	{
		JSONArray jnotifications = new JSONArray();
		try
		{
    		for (PendingIntentDescriptor descriptor : descriptors)
    		{
    			jnotifications.put(descriptor.notification.toJsonObject());
    		}
		}
		catch (JSONException e)
		{
			Debug.Log.e(TAG, "", e);
		}
		
		return jnotifications.toString();
	}
	
	/**
	 * On a parse error this returns the records read so far; text that is not a JSON array gives
	 * an empty list.
	 */
	private static ArrayList<Notification> fromJsonString(String json)
	{
		ArrayList<Notification> notifications = new ArrayList<Notification>();
		try
		{
			JSONArray jnotifications = new JSONArray(json);
			for (int i = 0; i < jnotifications.length(); i++)
			{
				JSONObject jn = jnotifications.getJSONObject(i);
				Notification n = new Notification(jn);
				notifications.add(n);
			}
		}
		catch (JSONException e)
		{
			Debug.Log.e(TAG, "", e);
		}

		return notifications;
	}
	
	private static void removeExpiredNotifications()
	{
		long now = SystemClock.elapsedRealtime();
		// Records are collected first and removed afterwards, because removing inside the for-each
		// loop would throw ConcurrentModificationException. A record whose fire time equals now is
		// kept.
		ArrayList<PendingIntentDescriptor> toRemove = new ArrayList<PendingIntentDescriptor>();
		for (PendingIntentDescriptor pid : mPendingIntentsForNotifications)
		{
			if (now > pid.notification.fireTimeMSRealTime)
			{
				toRemove.add(pid);
			}
		}
		
		for (PendingIntentDescriptor pid : toRemove)
		{
			mPendingIntentsForNotifications.remove(pid);
		}
	}

	private static Intent createServiceIntent(Context context, String message) {
		Intent intent = new Intent(context, Service.class);
		// A per-message type keeps the pending intents of different messages apart
		intent.setType(getServiceIntentType(message));
		return intent;
	}
	
	/**
	 * For example, the message "Gold ready" gives the type "typeGold ready"; cancelNotification
	 * rebuilds this to find the alarm.
	 */
	private static String getServiceIntentType(String message) {
		return "type" + message;
	}
	
	/**
	 * Clears every notification the app is showing and every alarm known from the static list or
	 * the stored list, then empties both lists.
	 */
	public static void cancelAllNotifications()
	{
		Context context = getCurrentAppContext();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		for (PendingIntentDescriptor pid : mPendingIntentsForNotifications)
		{
			am.cancel(pid.pendingIntent);
			pid.pendingIntent.cancel();
		}

		// This has to run before the stored key is removed, because it reads the stored list to
		// cancel alarms from earlier launches that are not in the static list.
		cancelAllLocalNotificationsFromPreviousLaunches();
		clearLocalNotificationPersistence();
		
		mPendingIntentsForNotifications.clear();
	}
    /**
     * Only notifications already shown are cleared; alarms and both lists are left as they are.
     */
    public static void cancelAllRemoteNotifications()
	{
		Context context = getCurrentAppContext();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
    }
	/**
	 * Rebuilds an intent with the same component and type, so getService returns the PendingIntent
	 * that matches the armed alarm. Extras play no part in that match. The message's entries leave
	 * the static list and the stored list, so a reboot does not arm them again.
	 */
	public static void cancelNotification(String message) {
		Context context = getCurrentAppContext();
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	Intent intent = createServiceIntent(context, message);
		PendingIntent pendingCancelIntent = PendingIntent.getService(context, RC_UNUSED, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		try
		{
			alarmManager.cancel(pendingCancelIntent);
			pendingCancelIntent.cancel();
		}
		catch(Exception e)
		{
			Debug.Log.e(TAG, "cancelNotification(): failed to cancel alarm", e);
		}
		for (Iterator<PendingIntentDescriptor> it = mPendingIntentsForNotifications.iterator(); it.hasNext();)
			if (intent.getType().equals(getServiceIntentType(it.next().notification.message)))
				it.remove();
		// The whole stored list is rewritten from the static list, so stored entries from an
		// earlier launch that are not in the static list are dropped as well.
		saveNotificationsToPersistence();
	}
	private static void saveNotificationsToPersistence()
	{
		Context context = getCurrentAppContext();
		// The preferences file is named after the package, the same file the Service reads the
		// push setting from.
		SharedPreferences.Editor prefs = context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE).edit();
		prefs.putString(Consts.LOCAL_NOTIFICATIONS_KEY, toJsonString(mPendingIntentsForNotifications));
		prefs.commit();
	}
	
	private static void cancelAllLocalNotificationsFromPreviousLaunches()
	{
		Context context = getCurrentAppContext();
		ArrayList<Notification> notifications = getNotificationsFromPersistence(context);
		for (Notification n : notifications)
		{
			// Each call also saves the static list, so the stored key is rewritten once for every
			// stored message.
			cancelNotification(n.message);
		}
	}

	private static void clearLocalNotificationPersistence()
	{
		Context context = getCurrentAppContext();
		SharedPreferences prefsRead = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsWrite = prefsRead.edit();
		prefsWrite.remove(Consts.LOCAL_NOTIFICATIONS_KEY);
		prefsWrite.commit();
	}

	private static ArrayList<Notification> getNotificationsFromPersistence(Context context)
	{
		SharedPreferences prefsRead = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		// A missing key, as after clearLocalNotificationPersistence, gives an empty list.
		String notificationsJson = prefsRead.getString(Consts.LOCAL_NOTIFICATIONS_KEY, null);
		ArrayList<Notification> notifications;
		if (notificationsJson != null)
		{
			notifications = fromJsonString(notificationsJson);
		}
		else
		{
			notifications = new ArrayList<Notification>();
		}

		return notifications;
	}

	/**
	 * Record of one scheduled notification, saved as a JSON object with six keys; the JSON
	 * constructor throws JSONException when a key is missing or has the wrong type.
	 */
	public static class Notification
	{
		public int id;
		public String message;
		public String soundName;
		public String notificationType;
		public long fireTimeMSRealTime;
		public long fireTimeMSUnixTime;

		public Notification(JSONObject jo) throws JSONException
		{
			id = jo.getInt("id");
			message = jo.getString("message");
			soundName = jo.getString("soundName");
			notificationType = jo.getString("notificationType");
			fireTimeMSRealTime = jo.getLong("fireTimeMSRealTime");
			fireTimeMSUnixTime = jo.getLong("fireTimeMSUnixTime");
		}
		
		public JSONObject toJsonObject() throws JSONException
		{
			JSONObject jo = new JSONObject();
			jo.put("id", id);
			jo.put("message", message);
			jo.put("soundName", soundName);
			jo.put("notificationType", notificationType);
			jo.put("fireTimeMSRealTime", fireTimeMSRealTime);
			jo.put("fireTimeMSUnixTime", fireTimeMSUnixTime);
			return jo;
		}
		
		public Notification(int id, String message, String soundName, String notificationType, long fireTimeRealTime, long fireTimeMSUnixTime)
		{
			this.id = id;
			this.message = message;
			// A null sound name or type becomes "default", the same fallback file name
			// Service.issue uses when no sound is given.
			this.soundName = soundName == null ? "default" : soundName;
			this.notificationType = notificationType == null ? "default" : notificationType;
			this.fireTimeMSRealTime = fireTimeRealTime;
			this.fireTimeMSUnixTime = fireTimeMSUnixTime;
		}
	}

	/**
	 * Pairs the PendingIntent given to AlarmManager, which is needed to cancel it, with the record
	 * that gets saved.
	 */
	private static class PendingIntentDescriptor
	{
		public PendingIntent pendingIntent;
		public Notification notification;
	}

	/**
	 * Formats and parses in UTC. stringDateToDate returns null when parsing fails.
	 */
	static class DateUtil
	{
		final static String DATEFORMAT = "yyyy-MM-dd HH:mm:ss";

		public static Date getUTCdatetimeAsDate()
		{

			// Formats the current time and parses it back, so the Date has whole seconds:
			// 12:00:00.750 UTC becomes 12:00:00.000.
			return stringDateToDate(getUTCdatetimeAsString());

		}

			public static String getUTCdatetimeAsString()
		{

			final SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT, Locale.US);

			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

			return sdf.format(new Date());

		}

		public static Date stringDateToDate(String strDate)
		{

			Date dateToReturn = null;

			SimpleDateFormat dateFormat = new SimpleDateFormat(DATEFORMAT, Locale.US);
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

			try
			{

				dateToReturn = dateFormat.parse(strDate);

			}

			catch (ParseException e)
			{
				Debug.Log.e(TAG, "", e);
			}

			return dateToReturn;

		}

	}
}
