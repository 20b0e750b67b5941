/*
 * Bridges the game's platform-services API to Google Play Games and Google+ through a GameHelper.
 * onCreate must run first, since every other method goes through mHelper. onStart stores the
 * Activity used to launch screens and onStop clears it, so the UI calls work only between the two.
 * Sign-in, friend-list, leaderboard-user and score-post results go out through the base class's
 * notify methods. Achievement calls answer through caller-supplied listeners, with Play status
 * codes mapped to the base class's codes. The last loaded achievement buffer is kept so that
 * reportAchievement can look up an achievement's type and steps.
 */
package com.ea.games.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ea.games.achievement.OnAchievementUpdatedListener;
import com.ea.games.achievement.OnAchievementsLoadedListener;
import com.ea.games.google.achievement.AchievementBuffer;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.OnPlayersLoadedListener;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;
import com.google.android.gms.plus.PlusShare;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServices extends com.ea.games.PlatformServices implements GameHelper.GameHelperListener {
    protected GameHelper mHelper;
    /**
     * Asks for both the games client and the Plus client; inviteFriends and
     * getInteractivePostIntent use the Plus client.
     */
    protected int mRequestedClients = GameHelper.CLIENT_GAMES | GameHelper.CLIENT_PLUS;
    protected Activity mActivity;
    /**
     * Set by loadAchievements and cleared only when closeAchievementBuffer closes this same
     * buffer; reportAchievement searches it by id.
     */
    AchievementBuffer mAchievementBuffer;

    protected String debugTag() {
        return "Google";
    }

    @Override
    public void onCreate(Activity activity) {
        // A new helper is created on each onCreate, and setup registers this object for the
        // sign-in success and failure callbacks.
        mHelper = new GameHelper(activity);
        mHelper.setup(this, mRequestedClients);
        mHelper.enableDebugLog(true, "GPlaySrv");
    }

    @Override
    public void onStart(Activity activity) {
        mActivity = activity;
        // The Activity is stored before the helper starts, so it is available for any screen
        // launched afterwards.
        mHelper.onStart(activity);
    }

    @Override
    public void onStop() {
        mHelper.onStop();
        // Once this is null, showAchievementsUI, showLeaderboardsUI and inviteFriends have no
        // Activity to launch from until the next onStart.
        mActivity = null;
    }
    
    @Override
    public void onActivityResult(int request, int response, Intent data) {
        // Every result is passed on unfiltered; no request code is checked here.
        mHelper.onActivityResult(request, response, data);
    }

    @Override
    public boolean isSignedIn() {
        return mHelper.isSignedIn();
    }
    
    //----- GameHelperListener interface implementation --------
    
    public void beginUserInitiatedSignIn() {
        mHelper.beginUserInitiatedSignIn();
    }

    public void onSignInFailed() {
        // userSignInCanceled yields a Boolean that can be null; a null is passed on as false.
        notifyListener(false,
            mHelper.userSignInCanceled() != null ? mHelper.userSignInCanceled() : false);
    }

    public void onSignInSucceeded() {
        notifyListener(true);
    }
    
    public void signOut() {
        mHelper.signOut();
    }
    
    @Override
    public String getCurrentPlayerId() {
        return mHelper.getGamesClient().getCurrentPlayerId();
    }

    @Override
    public void loadAchievements(final OnAchievementsLoadedListener listener) {
        mHelper.getGamesClient().loadAchievements(new com.google.android.gms.games.achievement.OnAchievementsLoadedListener() {
            @Override
            public void onAchievementsLoaded(int statusCode, com.google.android.gms.games.achievement.AchievementBuffer buffer) {
                // The wrapper is stored before the listener runs, so reportAchievement can already
                // find ids from inside that callback.
                mAchievementBuffer = convertToPackageSpecificType(buffer);
                // Any Play status other than OK or unlocked reaches the listener as
                // STATUS_INTERNAL_ERROR.
                listener.onAchievementsLoaded(convertToPackageSpecificTypeValue(statusCode), mAchievementBuffer);
            }
        }, false);
    }
    
    /**
     * Only STATUS_OK and STATUS_ACHIEVEMENT_UNLOCKED stay distinct; every other code becomes
     * STATUS_INTERNAL_ERROR.
     */
    private int convertToPackageSpecificTypeValue(int statusCodeGPGS) {
       int resultStatusCode;
       switch (statusCodeGPGS) {
          case GamesClient.STATUS_OK:
              resultStatusCode = STATUS_OK;
              break;
          case GamesClient.STATUS_ACHIEVEMENT_UNLOCKED:
              resultStatusCode = STATUS_ACHIEVEMENT_UNLOCKED;
              break;
          default: 
              resultStatusCode = STATUS_INTERNAL_ERROR;
              break;
       }
       
       return resultStatusCode;
    }
    
    private AchievementBuffer convertToPackageSpecificType(com.google.android.gms.games.achievement.AchievementBuffer buffer) {
       return new AchievementBuffer(buffer);
    }

    @Override
    public void showAchievementsUI() {
        // Request code 9002 is shared by every screen launched here, so their results can't be
        // told apart by code.
        mActivity.startActivityForResult(mHelper.getGamesClient().getAchievementsIntent(), 9002);
    }
    
    @Override
    public void showLeaderboardsUI() {
        mActivity.startActivityForResult(mHelper.getGamesClient().getAllLeaderboardsIntent(), 9002);
    }
    
    @Override
    public void reportAchievement(OnAchievementUpdatedListener listener, String id, double progress) {
        debugLog("reportAchievement() id " + id + ", progress " + progress);

        // progress is a percentage. Ids are found only after loadAchievements has filled
        // mAchievementBuffer; otherwise STATUS_INTERNAL_ERROR is reported.
        Achievement a = getPlatformAchievement(id);
        
        if (a != null) {
            if (a.getType() == Achievement.TYPE_INCREMENTAL) {
                // Convert the percentage into the number of steps still missing
                int expectedSteps = (int) (a.getTotalSteps() * progress / 100.0);
                // Example: with 10 total steps, 4 current and progress 55, expectedSteps is (int)
                // 5.5 = 5 and numSteps is 1. The cast truncates, so a partial step is dropped
                // until the percentage covers it whole.
                int numSteps = expectedSteps - a.getCurrentSteps();
                // A percentage that adds no whole step is already reached: nothing goes to the
                // games client, and the listener hears STATUS_OK.
                if (numSteps > 0)
                    incrementAchievementImmediate(listener, id, numSteps);
                else
                    listener.onAchievementUpdated(STATUS_OK, id);
                // Incremental achievements never reach the standard unlock check below.
                return;
            }
            
            // Standard achievements unlock only at exactly 100; any other value falls through to
            // STATUS_INTERNAL_ERROR.
            if (progress == 100.0) {
                unlockAchievementImmediate(listener, id);
                return;
            }
            
            debugLog("reportAchievement() trying to set not integral " + 
                "for standard achievement: id " + id + ", progress " + progress);
        }
            
        // Reached when the id is not in the stored buffer, or when a standard achievement gets a
        // progress other than 100.
        listener.onAchievementUpdated(STATUS_INTERNAL_ERROR, id);
    }
    
    private com.ea.games.google.achievement.Achievement getAchievement(String id) {
        if (mAchievementBuffer != null) {
            // A linear scan that compares ids with equals; the first match wins. With no buffer
            // loaded, the result is null.
            for (int i = 0; i < mAchievementBuffer.getCount(); i++) {
                com.ea.games.google.achievement.Achievement a = mAchievementBuffer.get(i);
                if (a.getAchievementId().equals(id)) {
                    return a;
                }
            }
        }
        return null;
    }
    
    private com.google.android.gms.games.achievement.Achievement getPlatformAchievement(String id) {
        com.ea.games.google.achievement.Achievement a = getAchievement(id);
        if (a != null) {
            // Unwraps the Play Games achievement whose type and step counts reportAchievement
            // reads.
            return a.getPlatformAchievement();
        }
        return null;
    }
    
    @Override
    public void closeAchievementBuffer(com.ea.games.achievement.AchievementBuffer buffer) {
        // The stored reference is forgotten only when the caller closes that same buffer; any
        // other buffer is just closed.
        if (mAchievementBuffer != null && mAchievementBuffer.equals(buffer)) {
            mAchievementBuffer = null;
        }
        // buffer must not be null, since it is closed whether or not it was the stored one.
        buffer.close();
    }
    
    private void incrementAchievementImmediate(final OnAchievementUpdatedListener listener, String id, int numSteps) {
        com.google.android.gms.games.achievement.OnAchievementUpdatedListener gpsListener = new com.google.android.gms.games.achievement.OnAchievementUpdatedListener() {
            @Override
            public void onAchievementUpdated(int statusCode, String achievementId) {
                // Maps the Play status the same way loadAchievements does, and passes back the id
                // that Play reports.
                listener.onAchievementUpdated(convertToPackageSpecificTypeValue(statusCode), achievementId);
            }
        };
        
        // Steps are added on top of the server's current count, which is why reportAchievement
        // sends only the difference.
        mHelper.getGamesClient().incrementAchievementImmediate(gpsListener, id, numSteps);
    }
    
    private void unlockAchievementImmediate(final OnAchievementUpdatedListener listener, String id) {
        com.google.android.gms.games.achievement.OnAchievementUpdatedListener gpsListener = new com.google.android.gms.games.achievement.OnAchievementUpdatedListener() {
            @Override
            public void onAchievementUpdated(int statusCode, String achievementId) {
                listener.onAchievementUpdated(convertToPackageSpecificTypeValue(statusCode), achievementId);
            }
        };
        
        mHelper.getGamesClient().unlockAchievementImmediate(gpsListener, id);
    }
    
    @Override
    public void loadFriends() {
        debugLog("PlatformServices.loadFriends()");
        
        OnPlayersLoadedListener l = new OnPlayersLoadedListener() {
            // The same listener instance is passed to loadMoreInvitablePlayers, so this list
            // accumulates across pages. Each buffer holds the earlier pages too, so only the
            // players past those already in the list are new.
            ArrayList<com.ea.games.Person> m_friends = new ArrayList<com.ea.games.Person>();
            @Override
            public void onPlayersLoaded(int statusCode, PlayerBuffer buffer) {
                debugLog("onPlayersLoaded(): statusCode = " + statusCode);
                if (statusCode == GamesClient.STATUS_OK) {
                    try {
                        debugLog("onPlayersLoaded(): buffer.getCount() = " + buffer.getCount());
                        int first = m_friends.size();
                        // Example: with 40 invitable players, the first buffer adds all 25 and
                        // asks for more. The next holds 40, so first is 25, 15 are added, and
                        // since 15 is under 25 all 40 are reported.
                        for (int i = first; i < buffer.getCount(); i++) {
                            Player player = buffer.get(i);
                            // Every friend is recorded with hasAppInstalled true and a score of 0.
                            m_friends.add(new Person(player, true, 0));
                        }
                        // A full page of 25 new players means more may follow. A shorter page ends
                        // paging and reports the whole list; an exact multiple ends on a page
                        // with no new players.
                        if (buffer.getCount() - first >= 25) {
                            // This same listener is passed again, so m_friends keeps growing
                            // across pages.
                            mHelper.getGamesClient().loadMoreInvitablePlayers(this, 25);
                        } else {
                            notifyFriendRequestListener(true, m_friends);
                        }
                    } finally {
                        // Closed in finally so the buffer is released on every path through the OK
                        // branch, including exceptions.
                        buffer.close();
                    }
                } else {
                    // A non-OK status on any page ends paging and reports failure with a null
                    // list; players gathered from earlier pages are not passed on.
                    notifyFriendRequestListener(false, null);
                }
            }
        };
        
        mHelper.getGamesClient().loadInvitablePlayers(l, 25, false);
    }
    
    @Override
    public void inviteFriends(String message) {
        // The Plus connection is checked at call time; when it is not connected, nothing is shown
        // and no listener is told.
        if (mHelper.getPlusClient().isConnected()) {
            mActivity.startActivityForResult(getInteractivePostIntent(message), 9002);
        } else {
            debugLog("inviteFriends(): skip posting since PlusClient is not connected");
        }
    }
    
    private Intent getInteractivePostIntent(String message) {
        debugLog("getInteractivePostIntent()...");
        Context context = mActivity;
        // The site URL and deep-link id both come from string resources; the same URL serves as
        // the call-to-action target and as the content URL.
        String dkSiteURL = context.getString(R.string.dk_game_site_url);
        Uri callToActionUrl = Uri.parse(dkSiteURL);
        String callToActionDeepLinkId = context.getString(R.string.plus_deep_link_id);

        // The builder needs both the Activity and the Plus client, so this runs only after the
        // connection check in inviteFriends.
        PlusShare.Builder builder = new PlusShare.Builder(mActivity, mHelper.getPlusClient());
        // The accept call-to-action button opens this site.
        builder.addCallToAction("ACCEPT", callToActionUrl, callToActionDeepLinkId);
        // Set the content for the post:
        builder.setContentUrl(Uri.parse(dkSiteURL));
        // in-app deep link ID
        builder.setContentDeepLinkId(context.getString(R.string.plus_deep_link_id),
                null, null, null);
        builder.setText(message);
        debugLog("...getInteractivePostIntent()");
        return builder.getIntent();
    }
    
    @Override
    public void loadLeaderboardUsers(String leaderboardId) {
        debugLog("PlatformServices.loadLeaderboardUsers(id = " + leaderboardId + ")");
        OnLeaderboardScoresLoadedListener l = new OnLeaderboardScoresLoadedListener() {
            ArrayList<com.ea.games.Person> m_users = new ArrayList<com.ea.games.Person>();
            // Rows read so far: the buffer that loadMoreScores delivers repeats them.
            int m_read = 0;
            @Override
            public void onLeaderboardScoresLoaded(int statusCode,Leaderboard leaderboard, LeaderboardScoreBuffer scores) {
                if (statusCode == GamesClient.STATUS_OK) {
                    try {
                        debugLog("onLeaderboardScoresLoaded(): scores.getCount() = " + scores.getCount());
                        int first = m_read;
                        // m_read moves to the end of this buffer before the loop, so the next page
                        // starts past every row, including rows skipped for having no holder. This
                        // is why it is kept apart from m_users.size().
                        m_read = scores.getCount();
                        for (int i = first; i < scores.getCount(); i++) {
                            LeaderboardScore score = scores.get(i);
                            // freeze makes a copy that does not depend on the buffer, which is
                            // closed in finally below.
                            LeaderboardScore scoreFrozen = score.freeze();
                            Player player = scoreFrozen.getScoreHolder();
                            // Rows without a score holder are counted in m_read but add no Person.
                            if (player != null) {
                                m_users.add(new Person(player, true, scoreFrozen.getRawScore()));
                            }
                        }
                        if (scores.getCount() - first >= 25) {
                            // Passes the current buffer so that the next page continues from it,
                            // asking for 25 more rows.
                            mHelper.getGamesClient().loadMoreScores(this, scores, 25, 0);
                        } else {
                            // As with friends, a page with fewer than 25 new rows ends paging and
                            // delivers every user gathered so far.
                            notifyLeaderboardUsersRequestListener(true, m_users);
                        }
                    } finally {
                        scores.close();
                    }
                } else {
                    // A failed page drops all collected users and reports failure with a null
                    // list.
                    notifyLeaderboardUsersRequestListener(false, null);
                }
            }
        };
        
        // Loads all-time scores from the social collection, centered on the current player, in
        // pages of 25 that the listener keeps following.
        mHelper.getGamesClient().loadPlayerCenteredScores(l, leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_SOCIAL, 25);
    }
    
    @Override
    public void postScore(int score, String leaderboardId) {
        debugLog("PlatformServices.postScore(score = " + score + ", id = " + leaderboardId + ")");
        OnScoreSubmittedListener l = new OnScoreSubmittedListener() {
            @Override
            public void onScoreSubmitted(int statusCode, SubmitScoreResult scoreResult) {
                if (statusCode == GamesClient.STATUS_OK) {
                    debugLog("PlatformServices.postScore(): score posted successfully");
                    // The JSON echoes the submitted score and leaderboard id whatever the status,
                    // so the listener can match a result to its request.
                    notifyPostScoreListener(true, makePostScoreResultJson(true, score, leaderboardId));
                } else {
                    debugLog("PlatformServices.postScore(): score post error: " + statusCode);
                    notifyPostScoreListener(false, makePostScoreResultJson(false, score, leaderboardId));
                }
            }
        };

        // The immediate variant reports back through l once the server answers.
        mHelper.getGamesClient().submitScoreImmediate(l, leaderboardId, score);
    }
    
    private String makePostScoreResultJson(boolean success, int score, String leaderboardId) {
        // Example result for a success: success true, the leaderboard id, and score 1200,
        // serialized as one JSON object string.
        JSONObject jr = new JSONObject();
        try {
            jr.put("success", success);
            jr.put("leaderboardId", leaderboardId);
            jr.put("score", score);
        } catch (JSONException e) {
            debugLog(e.toString());
        }
        return jr.toString();
    }
}
