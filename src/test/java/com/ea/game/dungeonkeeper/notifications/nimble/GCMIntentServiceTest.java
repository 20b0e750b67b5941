/*
 * Tests push messages end to end. A RECEIVE broadcast reaches the receiver, and the
 * GCMIntentService it starts is run by hand. The result is a notification, an in-game dialog or
 * nothing, depending on whether the game is running, has a current activity, matches the language
 * and has notifications enabled.
 */
package com.ea.game.dungeonkeeper.notifications.nimble;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ea.game.dungeonkeeper.DKActivity;
import com.ea.nimble.ApplicationEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager m = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    ShadowNotificationManager nm = shadowOf(m);

    @Before
    public void reset() {
        // ApplicationEnvironment's fields are static, so each test starts with the game not
        // running, no activity and no language.
        ApplicationEnvironment.mainApplicationRunning = false;
        ApplicationEnvironment.currentActivity = null;
        ApplicationEnvironment.getComponent().languageCode = null;
    }

    void push(String id) {
        // The message travels URL-encoded in a language-suffixed extra, so "Hello%2C+keeper" is
        // shown as "Hello, keeper".
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("eamobile-message_en", "Hello%2C+keeper").putExtra("messageId", id));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Work run on another looper may post back to the main one, so the main looper is idled
        // once more.
        for (Looper l : ShadowLooper.getAllLoopers()) shadowOf(l).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String storedId() {
        return app.getSharedPreferences("PushNotification", 0).getString("messageID", null);
    }

    @Test
    public void pushMessagePostsNotificationWhenGameNotRunning() {
        push("m1");
        // With the game not running, the message becomes notification 0. It cancels on tap and
        // reopens DKActivity on top, with the PushNotification extra set.
        Notification n = nm.getNotification(0);
        assertEquals("Dark Lair", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello, keeper", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Hello, keeper", n.tickerText);
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(DKActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("true", tap.getStringExtra("PushNotification"));
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, tap.getFlags());
        assertEquals("m1", storedId());
    }

    @Test
    public void runningGameShowsInAppMessageOnlyWithCurrentActivity() {
        ApplicationEnvironment.mainApplicationRunning = true;
        push("m2");
        // A game that is running but has no current activity still gets a notification.
        assertEquals(1, nm.size());
        m.cancelAll();
        ApplicationEnvironment.currentActivity = Robolectric.buildActivity(DKActivity.class).setup().get();
        push("m3");
        // With a current activity, the message shows as an alert dialog instead and is still
        // stored.
        assertEquals(0, nm.size());
        assertEquals("Hello, keeper", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("m3", storedId());
    }

    @Test
    public void dropsOtherLanguageAndDisabledNotifications() {
        ApplicationEnvironment.mainApplicationRunning = true;
        ApplicationEnvironment.getComponent().languageCode = "fr";
        // With language fr, the English-only message is stored as handled but nothing is shown.
        push("m4");
        assertEquals("m4", storedId());
        ApplicationEnvironment.mainApplicationRunning = false;
        app.getSharedPreferences(app.getPackageName(), 0).edit().putInt("PUSH_NOTIFICATIONS_SETTING", 0).commit();
        // With notifications off and the game not running, m5 is dropped before its id is stored.
        push("m5");
        assertEquals("m4", storedId());
        assertEquals(0, nm.size());
    }
}
