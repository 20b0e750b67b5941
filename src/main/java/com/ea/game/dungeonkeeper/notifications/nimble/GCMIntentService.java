/*
 * Turns an incoming push message into something the player sees, unless the player has switched
 * push notifications off. It picks the extra whose key matches the app's language, URL-decodes it,
 * and records any messageId in shared preferences. If an activity is in the foreground, the text
 * goes to the inherited showMessage. Otherwise generateNotification posts a system notification
 * whose tap relaunches the app. It also marks "PushNotification" as "true" in preferences and on
 * the launch intent, so the app can tell it was opened from a notification.
 */
package com.ea.game.dungeonkeeper.notifications.nimble;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ea.nimble.ApplicationEnvironment;

import java.net.URLDecoder;
import java.util.Locale;

public class GCMIntentService extends com.ea.nimble.pushnotificationgoogle.GCMIntentService{
	
		private static final String TAG = "PNService";
        private static final String PushNotificationsSettings = "PUSH_NOTIFICATIONS_SETTING";
        private static final int PushNotificationsDefaultValue = 1;
	@Override
	protected void onMessage(Context context, Intent intent) {
		
		// When the setting is absent, the default of 1 counts as enabled, and any other stored
		// value drops the message before its extras are read.
		if (pushNotificationEnabled(context) == false) {
            return; // dropping the notification
        }

        String payload="";
		
		Bundle bundle = intent.getExtras();
		Log.v(TAG,"message stuff: "+bundle.toString());

		String lang;
		// The running app's language code wins and the device locale is the fallback. For example,
		// "fr" gives the prefix "eamobile-message_fr".
		if (ApplicationEnvironment.isMainApplicationRunning())
			lang = ApplicationEnvironment.getComponent().getApplicationLanguageCode();
		else
			lang = Locale.getDefault().getLanguage();
		String messageKeyPrefix = "eamobile-message_" + lang;
		
		for(String key : bundle.keySet()){
			// This is a prefix match, so every key starting with the prefix counts. When several
			// keys match, the one visited last supplies the payload.
			if(key.startsWith(messageKeyPrefix)){
				try{
					// A decoding failure is swallowed and leaves the payload as it was, which is
					// empty unless an earlier key matched.
					payload = URLDecoder.decode(bundle.getString(key), "UTF-8");
				}
				catch(Exception e){
					
				}
			}
			
			// The test is a prefix match but the value is read from the exact key "messageId". It
			// is stored as "messageID" in the "PushNotification" preferences, where mode 0 means
			// private.
			if(key.startsWith("messageId")){
				Log.v(TAG, "message id is "+bundle.getString("messageId"));
				context.getApplicationContext().getSharedPreferences("PushNotification", 0).edit().putString("messageID", bundle.getString("messageId")).commit();
			}
			
		}
		
		// An empty payload means no key matched the language, or the value decoded to nothing, so
		// no notification is shown.
		if(payload.length() == 0){
			Log.v(TAG, "*****Recieved PN but message payload did not match app selected language. Suppressing PN*****");
			return;
		}
		
		// An in-app message is shown only when the app runs and has a current activity; otherwise
		// the system tray is used.
		if (ApplicationEnvironment.isMainApplicationRunning())
        {
            if (ApplicationEnvironment.getCurrentActivity() != null)
            {
                showMessage(payload,null);
            }
            else
            {
                generateNotification(context, payload);
            }
        }
        else
        {
            generateNotification(context, payload);
        }
	}
	
	
	/**
	 * Every notification is posted with id 0, so a new one replaces the previous one still in the
	 * tray.
	 */
	@SuppressWarnings("deprecation")
	private static void generateNotification(Context context, String message) {
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        context.getApplicationContext().getSharedPreferences("PushNotification", 0).edit().putString("PushNotification", "true").commit();

        String title = (String)(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));

        // getIdentifier returns 0 when the app has no "icon_pushnotification_custom" drawable, and
        // the app's own icon is used instead.
        int resource = context.getResources().getIdentifier("icon_pushnotification_custom", "drawable", context.getPackageName());
        if (resource == 0)
        {
            resource = context.getApplicationContext().getApplicationInfo().icon;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(resource).setTicker(message).setWhen(when);
        // set intent so it does not start a new activity

        Context appContext = context.getApplicationContext();
        Intent notificationIntent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());

        // intent needed to detect if the PN opened the app or the app was opened normally.
        notificationIntent.putExtra("PushNotification", "true");
        Log.v("pn", "title "+title);

        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and no flags, the same PendingIntent is reused for each
        // notification.
        PendingIntent intent =
                PendingIntent.getActivity(context, 0, notificationIntent, 0);
        Notification notification = builder.setContentTitle(title).setContentText(message).setContentIntent(intent).build();
        // Auto-cancel removes the notification once the player taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // The default notification sound is set on the built object and played on the notification
        // audio stream.
        notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notification.audioStreamType = AudioManager.STREAM_NOTIFICATION;

        notificationManager.notify(0, notification);
    }

    /**
     * Reads the preferences file named after the package, where 1 means enabled.
     */
    private final boolean pushNotificationEnabled(Context context)
    {
        //notifications are enabled only by the user setting
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);

        int state = preferences.getInt(PushNotificationsSettings, PushNotificationsDefaultValue);
        return (state == 1);
    }
}
