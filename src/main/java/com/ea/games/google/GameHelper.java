/*
 * Keeps an ordered list of the chosen clients and connects them one at a time. Each sign-in clears
 * its flags and calls connectNext, and every onConnected calls connectNext again. Once no client
 * is left unconnected, the listener hears success. A failed connection either opens the resolution
 * screen or reports failure, and the screen's answer resumes or ends the chain. Results go only
 * through mListener, so setup must run before any sign-in.
 */
package com.ea.games.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.plus.PlusClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Signs in to the requested clients, connecting them one after the other, and tells the listener
 * how it ended. On start it signs in without UI when it can; a user-initiated sign-in opens the
 * sign-in screen for result when it is needed, and that screen's result comes back through
 * onActivityResult.
 */
public class GameHelper implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener {
    public interface GameHelperListener {
        void onSignInSucceeded();
        void onSignInFailed();
    }

    /**
     * Bit flags for setup: CLIENT_GAMES | CLIENT_PLUS (3) adds both clients, games first, so the
     * games client connects first.
     */
    public static final int CLIENT_GAMES = 1;
    public static final int CLIENT_PLUS = 2;
    /**
     * Request code of the resolution screen; onActivityResult ignores any other code.
     */
    static final int RC_RESOLVE = 9001;

    Activity mActivity;
    GameHelperListener mListener;
    GamesClient mGamesClient;
    PlusClient mPlusClient;
    final List<GooglePlayServicesClient> mClients = new ArrayList<GooglePlayServicesClient>();
    /**
     * Set for each attempt and cleared on its first failure, so at most one resolution screen
     * opens per attempt.
     */
    boolean mUserInitiated;
    /** Whether the sign-in screen of the current attempt was canceled; null until it answers. */
    Boolean mSignInCanceled;
    boolean mDebugLog;
    String mDebugTag = "GameHelper";

    public GameHelper(Activity activity) {
        mActivity = activity;
    }

    public void setup(GameHelperListener listener, int clients) {
        mListener = listener;
        if ((clients & CLIENT_GAMES) != 0) {
            mClients.add(mGamesClient = new GamesClient(this, this));
        }
        if ((clients & CLIENT_PLUS) != 0) {
            mClients.add(mPlusClient = new PlusClient(this, this));
        }
    }

    public void enableDebugLog(boolean enabled, String tag) {
        mDebugLog = enabled;
        mDebugTag = tag;
    }

    void debugLog(String message) {
        if (mDebugLog) {
            Log.d(mDebugTag, "GameHelper: " + message);
        }
    }

    public void onStart(Activity activity) {
        mActivity = activity;
        signIn(false);
    }

    public void onStop() {
        for (GooglePlayServicesClient client : mClients) {
            client.disconnect();
        }
    }

    public void beginUserInitiatedSignIn() {
        signIn(true);
    }

    void signIn(boolean userInitiated) {
        mUserInitiated = userInitiated;
        // Clears the previous attempt's answer, so userSignInCanceled reads null until this
        // attempt's screen answers.
        mSignInCanceled = null;
        connectNext();
    }

    /**
     * With an empty client list this reports success at once.
     */
    void connectNext() {
        for (GooglePlayServicesClient client : mClients) {
            if (!client.isConnected()) {
                client.connect();
                return;
            }
        }
        debugLog("signed in");
        mListener.onSignInSucceeded();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        connectNext();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        debugLog("connection failed, error " + result.getErrorCode());
        boolean userInitiated = mUserInitiated;
        mUserInitiated = false;
        // Only a user-initiated attempt opens a screen. An automatic sign-in from onStart, or a
        // second failure in the same attempt, goes straight to onSignInFailed.
        if (userInitiated && result.hasResolution()) {
            result.startResolutionForResult(mActivity, RC_RESOLVE);
        } else {
            mListener.onSignInFailed();
        }
    }

    /** The sign-in screen's result: OK goes on connecting, anything else ends the sign-in. */
    public void onActivityResult(int request, int response, Intent data) {
        if (request != RC_RESOLVE) {
            return;
        }
        debugLog("sign-in screen answered " + response);
        // Only RESULT_CANCELED counts as canceled; any other non-OK code records false but still
        // fails the sign-in.
        mSignInCanceled = response == Activity.RESULT_CANCELED;
        if (response == Activity.RESULT_OK) {
            connectNext();
        } else {
            mListener.onSignInFailed();
        }
    }

    /**
     * True for an empty list; otherwise every client must be connected.
     */
    public boolean isSignedIn() {
        for (GooglePlayServicesClient client : mClients) {
            if (!client.isConnected()) {
                return false;
            }
        }
        return true;
    }

    public Boolean userSignInCanceled() {
        return mSignInCanceled;
    }

    public void signOut() {
        if (mGamesClient != null) {
            mGamesClient.signOut();
        }
        onStop();
    }

    public GamesClient getGamesClient() {
        return mGamesClient;
    }

    public PlusClient getPlusClient() {
        return mPlusClient;
    }
}
