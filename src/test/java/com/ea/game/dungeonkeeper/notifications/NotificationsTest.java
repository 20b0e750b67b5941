/*
 * Tests local notifications end to end on Robolectric's fake alarm and notification managers.
 * Center schedules and cancels alarms and stores them as a JSON array in shared preferences. A
 * fired alarm starts Service, which shows the notification and broadcasts its type, and boot or a
 * job can drive the same path. Center keeps static state, so each test starts from a fresh
 * activity and a cancel-all.
 */
package com.ea.game.dungeonkeeper.notifications;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.SystemClock;

import com.ea.game.dungeonkeeper.DKActivity;
import com.ea.games.platformservices.R;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    ActivityController<DKActivity> game;
    DKActivity act;
    ShadowAlarmManager alarms;
    ShadowNotificationManager shown;
    ShadowApplication app;

    /**
     * Center's pending-intent list is static and outlives a test, so every test first clears it,
     * its alarms and the stored array.
     */
    @Before
    public void start() {
        game = Robolectric.buildActivity(DKActivity.class).setup();
        act = game.get();
        Center.cancelAllNotifications();
        alarms = shadowOf((AlarmManager) act.getSystemService(Context.ALARM_SERVICE));
        shown = shadowOf((NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE));
        app = shadowOf(act.getApplication());
    }

    SharedPreferences.Editor prefs() {
        return act.getSharedPreferences(act.getPackageName(), 0).edit();
    }

    /**
     * Starts Service with the fired intent, then idles every looper, so work handed to another
     * thread's looper is done before the asserts run.
     */
    void runService(Intent i) {
        Robolectric.buildService(Service.class, i).create().startCommand(0, 1);
        for (Looper l : ShadowLooper.getAllLoopers()) shadowOf(l).idle();
    }

    JSONArray stored() throws Exception {
        return new JSONArray(act.getSharedPreferences(act.getPackageName(), 0).getString(Consts.LOCAL_NOTIFICATIONS_KEY, null));
    }

    @Test
    public void schedulesTwoAlarmsAndStoresBoth() throws Exception {
        // Read before scheduling: the alarm uses the elapsed-realtime clock, so a 60-second delay
        // gives now + 60000 ms.
        long now = SystemClock.elapsedRealtime();
        Center.scheduleNotification(1, "a", "s", 60, "t1");
        Center.scheduleNotification(2, "b", null, 120, "t2");
        List<ScheduledAlarm> l = alarms.getScheduledAlarms();
        assertEquals(2, l.size());
        assertEquals(AlarmManager.ELAPSED_REALTIME, l.get(0).type);
        assertEquals(now + 60000, l.get(0).triggerAtTime);
        // Index 1 holds the second call, so entries are stored in scheduling order with their id
        // and notificationType.
        assertEquals(2, stored().getJSONObject(1).getInt("id"));
        assertEquals("t2", stored().getJSONObject(1).getString("notificationType"));
    }

    @Test
    public void firedAlarmsShowNotificationsAndBroadcast() {
        Center.scheduleNotification(5, "hello", "s", 60, "t5");
        Center.scheduleNotification(6, "bye", null, 60, "t6");
        // Each fired alarm starts one Service intent. They run below in firing order, which is why
        // broadcast 0 carries t5.
        for (ScheduledAlarm a : alarms.getScheduledAlarms()) alarms.fireAlarm(a);
        runService(app.getNextStartedService());
        runService(app.getNextStartedService());
        Notification six = shown.getNotification(6);
        // A null sound name falls back to the default notification sound.
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), six.sound);
        assertEquals(6, shadowOf(six.contentIntent).getSavedIntent().getIntExtra(Consts.LOCAL_NOTIFICATION_ID, 0));
        Notification n = shown.getNotification(5);
        assertEquals(act.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hello", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.icon_pushnotification_custom, n.icon);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(DKActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(5, tap.getIntExtra(Consts.LOCAL_NOTIFICATION_ID, 0));
        Intent b = app.getBroadcastIntents().get(0);
        assertEquals("com.ea.game.dungeonkeeper.LWLOCALNOTIFICATION", b.getAction());
        assertEquals("t5", b.getStringExtra(Consts.EXTRA_TYPE));
    }

    @Test
    public void nothingShownWithFocusOrSettingOff() {
        Center.scheduleNotification(5, "hello", "s", 60, "t5");
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Intent fired = app.getNextStartedService();
        // The same fired intent runs twice: first with the notifications setting at 0, then with
        // the setting at 1 but the game window focused. Neither run shows or broadcasts anything.
        prefs().putInt("PUSH_NOTIFICATIONS_SETTING", 0).commit();
        runService(fired);
        prefs().putInt("PUSH_NOTIFICATIONS_SETTING", 1).commit();
        game.windowFocusChanged(true);
        runService(fired);
        assertEquals(0, shown.size());
        assertTrue(app.getBroadcastIntents().isEmpty());
    }

    @Test
    public void cancelsOneAllAndRemote() throws Exception {
        Center.scheduleNotification(1, "a", "s", 60, "t");
        Center.scheduleNotification(2, "b", "s", 60, "t");
        // Cancelling with notification 1's message "a" leaves one alarm and one stored entry,
        // those of notification 2.
        Center.cancelNotification("a");
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(1, stored().length());
        // Empties Center's private static pending-intent list by reflection, so the cancel-all
        // below has to remove notification 2's alarm without that list.
        Field f = Center.class.getDeclaredField("mPendingIntentsForNotifications");
        f.setAccessible(true);
        ((List<?>) f.get(null)).clear();
        // Service.issue shows notification 3 directly, so cancel-all is checked against a shown
        // notification too, and it also removes the stored key.
        Service.issue(act, 3, "m", "s", "t");
        Center.cancelAllNotifications();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, shown.size());
        assertNull(act.getSharedPreferences(act.getPackageName(), 0).getString(Consts.LOCAL_NOTIFICATIONS_KEY, null));
        Service.issue(act, 3, "m", "s", "t");
        Center.cancelAllRemoteNotifications();
        assertEquals(0, shown.size());
    }

    @Test
    public void bootReArmsPendingAndDropsDue() {
        // A delay of 0 is already due at boot; a delay of 100 s is still pending.
        Center.scheduleNotification(1, "due", "s", 0, "t");
        Center.scheduleNotification(2, "later", "s", 100, "t");
        while (alarms.getNextScheduledAlarm() != null);
        act.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        runService(app.getNextStartedService());
        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm a = alarms.peekNextScheduledAlarm();
        // The delta of 500 around 99500 accepts 99000 to 100000 ms remaining, that is, the full
        // 100 s less the little time used.
        assertEquals(99500, a.triggerAtTime - SystemClock.elapsedRealtime(), 500);
        assertEquals("later", shadowOf(a.operation).getSavedIntent().getStringExtra(Consts.EXTRA_MESSAGE));
    }

    @Test
    public void prunesExpiredAndReadsBadJsonAsEmpty() throws Exception {
        // A 1-second notification, then 2 seconds of fake time: scheduling id 2 drops the expired
        // id 1 from the store.
        Center.scheduleNotification(1, "x", "s", 1, "t");
        SystemClock.sleep(2000);
        Center.scheduleNotification(2, "y", "s", 60, "t");
        assertEquals(1, stored().length());
        assertEquals(2, stored().getJSONObject(0).getInt("id"));
        while (alarms.getNextScheduledAlarm() != null);
        // Unparseable JSON is read as an empty list, so re-arming on boot sets no alarm.
        prefs().putString(Consts.LOCAL_NOTIFICATIONS_KEY, "{bad").commit();
        Center.scheduleNotificationsOnDeviceBoot(act);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void jobShowsNotification() {
        PersistableBundle pb = new PersistableBundle();
        pb.putInt("id", 7);
        pb.putString("message", "job");
        pb.putString("soundName", "s");
        pb.putString("type", "t7");
        // The job reads the keys id, message, soundName and type, then shows notification 7 and
        // broadcasts t7 as a fired alarm does.
        Robolectric.setupService(NotificationJob.class).onStartJob(new JobParameters(null, null, 1, pb, null, null, 0, false, false, false, null, null, null));
        assertEquals("job", shown.getNotification(7).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("t7", app.getBroadcastIntents().get(0).getStringExtra(Consts.EXTRA_TYPE));
    }
}
