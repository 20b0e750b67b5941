/*
 * Hides one platform's sign-in, achievement, leaderboard and friend features behind an abstract
 * singleton. instantiate reads an implementation class name from a string resource and creates it
 * by reflection, falling back to an inline stub if that fails; instance() then returns the shared
 * object and returns null until instantiate has run. Callers register result listeners through
 * setup. Implementations report asynchronous results through the protected notify helpers, which
 * skip any listener left null.
 */
package com.ea.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ea.games.achievement.AchievementBuffer;
import com.ea.games.achievement.OnAchievementUpdatedListener;
import com.ea.games.achievement.OnAchievementsLoadedListener;
import com.ea.games.platformservices.R;

import java.util.List;

/**
 * Abstract layer to provide multi-platform support for achievements, leaderboards
 * and other features provided by the platform layer of Android
 */

public abstract class PlatformServices {

    /**
     * These status codes are handed to achievement listeners; the stub reports only
     * STATUS_INTERNAL_ERROR.
     */
    public static final int STATUS_OK = 0;
    public static final int STATUS_INTERNAL_ERROR = 1;
    public static final int STATUS_ACHIEVEMENT_UNLOCKED = 2;

    // handlers for callbacks
    public interface AuthenticationListener {
        public void onSignInSucceeded();
        public void onSignInFailed(boolean canceled);
    }

    public interface FriendRequestListener {
        public void onFriendsRetrieved(boolean success, List<Person> friends);
    }

    public interface LeaderboardUsersRequestListener {
        public void onUsersRetrieved(boolean success, List<Person> users);
    }

    public interface PostScoreListener {
        public void onPostResult(boolean success, String data);
    }

    /**
     * Both are set once by instantiate, and initialized stays true afterwards, so a second call
     * cannot replace the instance.
     */
    static PlatformServices instance = null;
    static boolean initialized = false;

    /**
     * All four are null until setup runs, and each notify helper checks its own listener for null
     * before calling it.
     */
    AuthenticationListener mAuthenticationListener = null;
    FriendRequestListener mFriendRequestListener = null;
    LeaderboardUsersRequestListener mLeaderboardUsersRequestListener = null;
    PostScoreListener mPostScoreListener = null;

    boolean mDebugLog = false;
    String mDebugTag = null;

    /**
     * Reports a sign-in outcome to the authentication listener only; friend, leaderboard and score
     * results use their own helpers below.
     */
    protected void notifyListener(boolean succeeded) {
        notifyListener(succeeded, false);
    }

    protected void notifyListener(boolean succeeded, boolean canceled) {
        if (mAuthenticationListener != null) {
            if (succeeded) {
                mAuthenticationListener.onSignInSucceeded();
            }
            else {
                // The one-argument form passes false for canceled.
                mAuthenticationListener.onSignInFailed(canceled);
            }
        }
    }

    protected void notifyFriendRequestListener(boolean success, List<Person> friends) {
        if (mFriendRequestListener != null) {
            mFriendRequestListener.onFriendsRetrieved(success, friends);
        }
    }

    protected void notifyLeaderboardUsersRequestListener(boolean success, List<Person> users) {
        if (mLeaderboardUsersRequestListener != null) {
            mLeaderboardUsersRequestListener.onUsersRetrieved(success, users);
        }
    }

    protected void notifyPostScoreListener(boolean success, String data) {
        if (mPostScoreListener != null) {
            mPostScoreListener.onPostResult(success, data);
        }
    }

    /**
     * Stores the flag and the tag together, so disabling still records the new tag but stops all
     * output from debugLog.
     */
    public void enableDebugLog(boolean enabled, String tag) {
        mDebugLog = enabled;
        mDebugTag = tag;
        if(enabled) debugLog("Debug log enabled, tag: " + tag);
    }

    protected void debugLog(String message) {
        if (mDebugLog) {
            // The log tag joins the caller's tag with the subclass suffix, so enableDebugLog(true,
            // "Game") on the stub logs under "Game: Stub".
            Log.d(mDebugTag + ": " + debugTag(), "PlatformServices: " + message);
        }
    }

    protected abstract String debugTag();



    public static PlatformServices instance() {
        return instance;
    }

    public static void instantiate(Context ctx) {
        if (initialized) {
            return;
        }

        // The resource names the fully qualified implementation class to load.
        String classname = ctx.getResources().getString(R.string.platform_services_class);
        try {
            // newInstance needs a public no-argument constructor; a missing class, a failing
            // constructor, or a class that is not a PlatformServices subtype all land in the
            // catch.
            instance = (PlatformServices)Class.forName(classname).newInstance();
        }
        catch(Exception e) {
            Log.e("PlatformServices", "PlatformServices class does not exist, using stub instead!", e);
            // The stub keeps callers working with no platform behind it: it reports not signed in
            // and an empty player id, answers sign-in and achievement requests with failures, and
            // ignores every other action.
            instance = new PlatformServices() {
                @Override
                protected String debugTag() { return "Stub"; }
                @Override
                public void onCreate(Activity activity) {}
                @Override
                public void onStart(Activity activity) {}
                @Override
                public void onStop() {}
                @Override
                public void onActivityResult(int requestCode, int responseCode, Intent intent) {}

                @Override
                public boolean isSignedIn() {
                    return false;
                }
                @Override
                public void beginUserInitiatedSignIn() {
                    // Fails at once, so the authentication listener hears onSignInFailed(false)
                    // during this very call.
                    notifyListener(false);
                }
                @Override
                public void signOut() {}
                @Override
                public String getCurrentPlayerId() {
                    return "";
                }
                @Override
                public void loadAchievements(OnAchievementsLoadedListener listener) {
                    // Listeners get a null buffer together with the error status, so they must
                    // check the status before using the buffer.
                    listener.onAchievementsLoaded(STATUS_INTERNAL_ERROR, null);
                }
                @Override
                public void closeAchievementBuffer(AchievementBuffer buffer) {}
                @Override
                public void reportAchievement(OnAchievementUpdatedListener listener, String achievement, double percentage) {
                    // Reports the same error status with a null second argument.
                    listener.onAchievementUpdated(STATUS_INTERNAL_ERROR, null);
                }
                @Override
                public void showAchievementsUI() {}
                @Override
                public void showLeaderboardsUI() {}
                // These never call their listeners, so a caller waiting on friends, leaderboard
                // users or a score post gets no reply from the stub.
                @Override
                public void loadFriends() {}
                @Override
                public void loadLeaderboardUsers(String leaderboard) {}
                @Override
                public void postScore(int score, String leaderboard) {}
                @Override
                public void inviteFriends(String description) {}
            };
        }

        // Set on both paths, so even after a fallback to the stub any later call returns at once.
        initialized = true;
    }

    /**
     * Replaces all four listeners at once; passing null for one silences that kind of result.
     */
    public void setup(
            AuthenticationListener authenticationListener,
            FriendRequestListener friendRequestListener,
            LeaderboardUsersRequestListener leaderboardUsersRequestListener,
            PostScoreListener postScoreListener) {
        mAuthenticationListener = authenticationListener;
        mFriendRequestListener = friendRequestListener;
        mLeaderboardUsersRequestListener = leaderboardUsersRequestListener;
        mPostScoreListener = postScoreListener;
    }

    /**
     * Implementations receive the hosting activity's lifecycle and result events through these
     * hooks.
     */
    public abstract void onCreate(Activity activity);
    public abstract void onStart(Activity activity);
    public abstract void onStop();
    public abstract void onActivityResult(int requestCode, int responseCode, Intent intent);

    public abstract boolean isSignedIn();
    public abstract void beginUserInitiatedSignIn();
    public abstract void signOut();
    public abstract String getCurrentPlayerId();

    public abstract void loadAchievements(OnAchievementsLoadedListener resultListener);
    public abstract void closeAchievementBuffer(AchievementBuffer buffer);
    public abstract void reportAchievement(OnAchievementUpdatedListener resultListener, String achievement, double percentage);
    public abstract void showAchievementsUI();

    public abstract void showLeaderboardsUI();
    public abstract void loadFriends();
    public abstract void loadLeaderboardUsers(String leaderboard);
    public abstract void postScore(int score, String leaderboard);

    public abstract void inviteFriends(String description);
}
