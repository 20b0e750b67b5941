/*
 * Drives the game end to end under Robolectric. It fills the fake games service and Facebook
 * graph, then starts DKActivity through its setup lifecycle. It then calls platform services,
 * local notifications and the Facebook mediator as Unity scripts would, and prints each result.
 * The Facebook login has to be answered through its started screen and then awaited, because its
 * replies reach UnityPlayer.messages only after queued work runs.
 */
package com.ea.game.dungeonkeeper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.os.Looper;

import com.ea.game.dungeonkeeper.notifications.Center;
import com.ea.game.dungeonkeeper.utils.FacebookMediator;
import com.ea.games.PlatformServices;
import com.facebook.Graph;
import com.facebook.model.GraphUser;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the game as Android does, then makes a few of the Unity scripts' calls and prints what
 * comes back. Run: mvn test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        // the device's player is signed in to the games service; the Facebook user has one friend
        GamesClient.devicePlayer = new Player("p1", "Keeper");
        GamesClient.signedIn = true;
        Graph.user = new GraphUser(new JSONObject("{\"id\":\"100\",\"name\":\"Ann\"}"));
        Graph.friends.add(new GraphUser(new JSONObject("{\"id\":\"200\",\"name\":\"Bo\",\"installed\":true}")));

        // setup() runs create, start and resume, so DKActivity.onCreate has made the
        // PlatformServices and ObbManager singletons before they are used below.
        DKActivity game = Robolectric.buildActivity(DKActivity.class).setup().get();
        System.out.println("started: " + UnityPlayer.currentActivity.getClass().getName());

        PlatformServices ps = PlatformServices.instance();
        System.out.println("platform services: " + ps.getClass().getName()
                + ", signed in: " + ps.isSignedIn() + ", player: " + ps.getCurrentPlayerId());

        // Id 1, no sound name, due 3600 seconds from now with type reminder; this arms one
        // AlarmManager alarm.
        Center.scheduleNotification(1, "Your imps are idle", null, 3600, "reminder");
        AlarmManager am = (AlarmManager) game.getSystemService(android.content.Context.ALARM_SERVICE);
        System.out.println("alarms armed: " + shadowOf(am).getScheduledAlarms().size());

        FacebookMediator fb = new FacebookMediator();
        fb.initializeSession();
        fb.login();
        // Runs the main looper's queued work so that the login screen has started before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult loginScreen = shadowOf(game).getNextStartedActivityForResult();
        // RESULT_OK reaches DKActivity.onActivityResult, which passes it on to FacebookMediator.
        shadowOf(game).receiveResult(loginScreen.intent, Activity.RESULT_OK, null);
        // Polls up to 20 times, 50 ms apart (about one second), until two messages have arrived:
        // the login response and the friends list. The sleep lets background work run, and idle()
        // delivers what that work posted to the main thread.
        for (int i = 0; i < 20 && UnityPlayer.messages.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (String message : UnityPlayer.messages) {
            System.out.println("UnitySendMessage " + message);
        }
    }
}
