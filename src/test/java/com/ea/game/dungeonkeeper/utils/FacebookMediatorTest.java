/*
 * Tests FacebookMediator against fake Session and Graph classes and reads its replies to Unity
 * from UnityPlayer.messages. Background AsyncTask work is queued in bg instead of running. idle()
 * runs that queue and the main looper in turn, so each test decides when replies arrive. Screens
 * the mediator starts for result are answered by hand.
 */
package com.ea.game.dungeonkeeper.utils;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.ea.game.dungeonkeeper.DKActivity;
import com.facebook.Graph;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FacebookMediatorTest {
    /**
     * The friend reply as the mediator builds it: only id, name and installed appear, not the
     * fake's extra email field.
     */
    static final String SC = "SocialController.Handle", FRIENDS = SC + "FacebookFriendsRetrieved({\"data\":[{\"id\":\"8\",\"name\":\"Bo\",\"installed\":true}]})";
    static final Object[] STORY = {"l", "p", "n", "c", "d"};
    final List<Runnable> bg = new ArrayList<>();
    final List<String> m = UnityPlayer.messages;
    DKActivity a;
    FacebookMediator fb;

    @Before
    public void setUp() throws Exception {
        Session.setActiveSession(null);
        Graph.reset();
        m.clear();
        ShadowPausedAsyncTask.overrideExecutor(bg::add);
        a = Robolectric.buildActivity(DKActivity.class).setup().get();
        fb = new FacebookMediator();
        fb.initializeSession();
        Graph.user = new GraphUser(new JSONObject("{id:'7',name:'Ann'}"));
        Graph.friends.add(new GraphUser(new JSONObject("{id:'8',name:'Bo',installed:true,email:'b@x'}")));
    }

    void idle() {
        // Loops because a task or a main-looper message can queue another task.
        do {
            while (!bg.isEmpty()) bg.remove(0).run();
            shadowOf(getMainLooper()).idle();
        } while (!bg.isEmpty());
    }

    IntentForResult screen() {
        return shadowOf(a).getNextStartedActivityForResult();
    }

    void answer(int result) {
        shadowOf(a).receiveResult(screen().intent, result, null);
        idle();
    }

    void login() {
        fb.login();
        answer(RESULT_OK);
    }

    /**
     * Compares the whole message list in order, then clears it.
     */
    void says(String... expected) {
        assertEquals(List.of(expected), m);
        m.clear();
    }

    @Test
    public void loginThroughTheScreenSendsUserAndFriends() {
        login();
        assertTrue(fb.isSessionOpened());
        says(SC + "FacebookLoginResponse(7)", FRIENDS);
    }

    @Test
    public void canceledAndSilentLogin() {
        fb.login();
        answer(RESULT_CANCELED);
        says(SC + "FacebookLoginFailed(Login canceled by the user)");
        assertFalse(fb.isSessionOpened());
        // Silent login never opens a screen. Before any login it opens nothing; after a login it
        // reopens the session and sends the same two replies; after closeSession it fails again.
        fb.trySilentlogin();
        idle();
        assertNull(screen());
        assertFalse(fb.isSessionOpened());
        login();
        m.clear();
        fb.trySilentlogin();
        idle();
        assertNull(screen());
        says(SC + "FacebookLoginResponse(7)", FRIENDS);
        fb.closeSession();
        m.clear();
        fb.trySilentlogin();
        idle();
        assertFalse(fb.isSessionOpened());
    }

    @Test
    public void queryFriends() throws Exception {
        fb.queryFriends();
        // Both replies arrive without idle(), so they are sent on the calling thread.
        says(SC + "FacebookLoginFailed(Session not opened)", SC + "FacebookFriendsFailed(Not logged in)");
        login();
        m.clear();
        Graph.friends.add(new GraphUser(new JSONObject("{id:'9'}")));
        fb.queryFriends();
        idle();
        says(FRIENDS.replace("}]", "},{\"id\":\"9\"}]"));
    }

    @Test
    public void publishStoryAfterPermission() throws Exception {
        login();
        m.clear();
        fb.publishStory(STORY);
        idle();
        IntentForResult asked = screen();
        // The first publish asks for publish_actions; a second call while that screen is pending
        // starts no further screen.
        assertTrue(asked.intent.getStringArrayListExtra("permissions").contains("publish_actions"));
        fb.publishStory(STORY);
        assertNull(screen());
        shadowOf(a).receiveResult(asked.intent, RESULT_OK, null);
        // A four-element story instead of five posts nothing and says nothing.
        fb.publishStory(new Object[] {"l", "p", "n", "c"});
        idle();
        assertTrue(Graph.posts.isEmpty() && m.isEmpty());
        // Calls from a thread other than the main one still post, once per call, after idle().
        Thread unity = new Thread(() -> { fb.publishStory(STORY); fb.publishStory(STORY); });
        unity.start();
        unity.join();
        idle();
        assertEquals(2, Graph.posts.size());
        assertEquals("n", Graph.posts.get(0).getString("name"));
        says(SC + "FacebookShareStory()", SC + "FacebookShareStory()");
        // Publishing and then closing before the work runs sends LoggedOut first. The queued
        // publish then fails with Session is not open and posts nothing.
        fb.publishStory(STORY);
        fb.closeSession();
        idle();
        says(SC + "FacebookLoggedOut()", SC + "FacebookShareStory(Session is not open)");
        assertEquals(2, Graph.posts.size());
    }

    @Test
    public void canceledPermissionIsAskedOncePerSession() {
        login();
        fb.publishStory(STORY);
        answer(RESULT_CANCELED);
        // A refused permission is not asked again in the same session; calling login again lets
        // the next publish ask once more.
        fb.publishStory(STORY);
        assertNull(screen());
        fb.login();
        idle();
        fb.publishStory(STORY);
        assertNotNull(screen());
        assertTrue(Graph.posts.isEmpty());
    }

    @Test
    public void inviteFriendsShowsTheMessage() {
        fb.inviteFriends(new String[] {"Join me"});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        login();
        fb.inviteFriends(new String[] {"Join me"});
        assertEquals("Join me", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void closeSessionSaysLoggedOutUnlessMissingOrClosed() {
        Session created = Session.getActiveSession();
        Session.setActiveSession(null);
        // With no active session nothing is said. A session that is not closed, even one never
        // opened, is closed and says LoggedOut once; a second close says nothing.
        fb.closeSession();
        assertTrue(m.isEmpty());
        Session.setActiveSession(created);
        fb.closeSession();
        says(SC + "FacebookLoggedOut()");
        assertTrue(created.isClosed());
        fb.closeSession();
        assertTrue(m.isEmpty());
    }
}
