/*
 * Runs the Google Play version of PlatformServices against the games-service stubs under
 * Robolectric. Each test resets the stubs' static state and wires listeners that append one string
 * per callback to ev. It then builds the game activity, which makes the first connect attempt, and
 * checks both the stub state and the exact order of those strings. Screens the code opens are read
 * back from the shadow activity by request code, and their results are fed back through
 * receiveResult.
 */
package com.ea.games.google;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.ea.game.dungeonkeeper.DKActivity;
import com.ea.games.achievement.AchievementBuffer;
import com.ea.games.achievement.OnAchievementUpdatedListener;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PlatformServicesTest {
    /**
     * Holds events in arrival order and is compared as a whole, so tests that don't care about the
     * sign-in event clear it after start.
     */
    final List<String> ev = new ArrayList<>();
    com.ea.games.PlatformServices ps;
    ShadowActivity a;

    @Before
    public void setUp() {
        // GamesClient keeps its state in static fields, so they must be cleared before each test
        // or players, scores and achievements would carry over from one test to the next.
        GamesClient.reset();
        GamesClient.devicePlayer = new Player("me", "Me");
        com.ea.games.PlatformServices.instantiate(RuntimeEnvironment.getApplication());
        ps = com.ea.games.PlatformServices.instance();
        // The last three listeners record the friends and the leaderboard users, each as a success
        // flag then id:score pairs, and the JSON text of each posted score.
        ps.setup(new com.ea.games.PlatformServices.AuthenticationListener() {
            public void onSignInSucceeded() { ev.add("in"); }
            public void onSignInFailed(boolean canceled) { ev.add("out " + canceled); }
        }, (ok, f) -> ev.add(ok + " " + ids(f)), (ok, u) -> ev.add(ok + " " + ids(u)), (ok, d) -> ev.add(d));
    }

    /**
     * Joins id:score pairs with commas, so p0 with score 0 and p1 with score 1 give "p0:0,p1:1";
     * an empty list gives an empty string.
     */
    static String ids(List<com.ea.games.Person> l) {
        return l.stream().map(p -> p.getId() + ":" + p.getScore()).collect(Collectors.joining(","));
    }

    void start(boolean signedIn) {
        // Must be set before the activity is built, because the stub's connect reads it at that
        // moment: true records "in" and false records "out false".
        GamesClient.signedIn = signedIn;
        a = shadowOf(Robolectric.buildActivity(DKActivity.class).setup().get());
    }

    Intent started(int request) {
        // Each call takes the next activity started for result; the request code separates the
        // sign-in screen (9001) from the other screens (9002).
        ShadowActivity.IntentForResult i = a.getNextStartedActivityForResult();
        assertEquals(request, i.requestCode);
        return i.intent;
    }

    @Test
    public void signsInOnStartAndOut() {
        start(true);
        // The shared instance must be the Google implementation from this package.
        assertTrue(ps instanceof PlatformServices);
        assertEquals("[in]", ev.toString());
        assertTrue(ps.isSignedIn());
        assertEquals("me", ps.getCurrentPlayerId());
        ps.signOut();
        assertFalse(ps.isSignedIn());
        // The stub gives no player id while it is disconnected.
        assertNull(ps.getCurrentPlayerId());
    }

    @Test
    public void userSignInThroughTheScreen() {
        // The failed automatic connect has already recorded "out false", and the user-started
        // sign-in then opens the resolution screen.
        start(false);
        ps.beginUserInitiatedSignIn();
        Intent screen = started(9001);
        // Set before the result arrives, so the reconnect that follows RESULT_OK succeeds and
        // records "in".
        GamesClient.signedIn = true;
        a.receiveResult(screen, Activity.RESULT_OK, null);
        assertTrue(ps.isSignedIn());
        ps.signOut();
        ps.beginUserInitiatedSignIn();
        // A canceled screen is reported as onSignInFailed(true).
        a.receiveResult(started(9001), Activity.RESULT_CANCELED, null);
        assertFalse(ps.isSignedIn());
        assertEquals("[out false, in, out true]", ev.toString());
    }

    @Test
    public void achievements() {
        // inc needs 10 steps to complete, and std has no steps.
        Achievement inc = new Achievement("inc", Achievement.TYPE_INCREMENTAL, 10);
        Achievement std = new Achievement("std", Achievement.TYPE_STANDARD, 0);
        GamesClient.achievements.add(inc);
        GamesClient.achievements.add(std);
        start(true);
        AchievementBuffer[] b = new AchievementBuffer[1];
        // The buffer is kept so the test can close it later; get(1) is std, which gives "0 2std".
        ps.loadAchievements((s, buf) -> {
            b[0] = buf;
            ev.add(s + " " + buf.getCount() + buf.get(1).getAchievementId());
        });
        OnAchievementUpdatedListener l = (s, id) -> ev.add(s + id);
        // The values are percentages: 50 and then 80 of the 10 steps take inc to 5 and then 8, and
        // a repeated 80 adds nothing but still reports status 0.
        ps.reportAchievement(l, "inc", 50);
        ps.reportAchievement(l, "inc", 80);
        ps.reportAchievement(l, "inc", 80);
        assertEquals(8, inc.getCurrentSteps());
        // 100 completes inc and reports 2, while std at 99 reports 1 and is only revealed.
        ps.reportAchievement(l, "inc", 100);
        ps.reportAchievement(l, "std", 99);
        assertEquals(Achievement.STATE_REVEALED, std.getState());
        ps.reportAchievement(l, "std", 100);
        // An id missing from the loaded buffer reports 1. After the buffer is closed, which
        // empties it in the stub, std reports 1 the same way.
        ps.reportAchievement(l, "x", 100);
        ps.closeAchievementBuffer(b[0]);
        ps.reportAchievement(l, "std", 100);
        assertEquals("[in, 0 2std, 0inc, 0inc, 0inc, 2inc, 1std, 2std, 1x, 1std]", ev.toString());
        assertEquals(Achievement.STATE_UNLOCKED, inc.getState());
    }

    @Test
    public void showsTheScreens() {
        start(true);
        ps.showAchievementsUI();
        // Both screens use request code 9002 and carry the actions the stub gives.
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", started(9002).getAction());
        ps.showLeaderboardsUI();
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", started(9002).getAction());
    }

    @Test
    public void loadsFriendsAndLeaderboardUsersByPages() {
        List<LeaderboardScore> scores = new ArrayList<>();
        GamesClient.scores.put("lb", scores);
        // This score has no player, and the expected users string leaves it out, so entries
        // without a player are skipped.
        scores.add(new LeaderboardScore(null, 7));
        String f = "true ", u = f;
        // Builds 30 friends with score 0 in f and the same 30 with scores 0 to 29 in u; each list
        // must arrive as a single event, whatever page size is used.
        for (int i = 0; i < 30; i++) {
            GamesClient.invitablePlayers.add(new Player("p" + i, "P"));
            scores.add(new LeaderboardScore(GamesClient.invitablePlayers.get(i), i));
            f += (i > 0 ? "," : "") + "p" + i + ":0";
            u += (i > 0 ? "," : "") + "p" + i + ":" + i;
        }
        start(true);
        // Drops the "in" recorded by start.
        ev.clear();
        ps.loadFriends();
        ps.loadLeaderboardUsers("lb");
        assertEquals(List.of(f, u), ev);
    }

    @Test
    public void postsScores() {
        start(true);
        ev.clear();
        ps.postScore(500, "lb");
        // Stored as the first entry, because setUp left the leaderboard empty.
        assertEquals(500, GamesClient.scores.get("lb").get(0).getRawScore());
        ps.signOut();
        // Posting while signed out stores nothing but is still reported, with success false.
        ps.postScore(600, "lb");
        assertEquals(1, GamesClient.scores.get("lb").size());
        assertEquals("[{\"success\":true,\"leaderboardId\":\"lb\",\"score\":500}, "
                + "{\"success\":false,\"leaderboardId\":\"lb\",\"score\":600}]", ev.toString());
    }

    @Test
    public void invitesOnlyWhenPlusIsConnected() {
        start(true);
        ps.inviteFriends("join");
        assertEquals("join", started(9002).getStringExtra(Intent.EXTRA_TEXT));
        ps.signOut();
        ps.inviteFriends("again");
        // Once signed out, no invite screen is started at all.
        assertNull(a.getNextStartedActivityForResult());
    }
}
