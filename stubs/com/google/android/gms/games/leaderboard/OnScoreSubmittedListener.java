package com.google.android.gms.games.leaderboard;

/** Stand-in for Google Play games services' OnScoreSubmittedListener (the service is not served here). */
public interface OnScoreSubmittedListener
{
	void onScoreSubmitted(int statusCode, SubmitScoreResult result);
}
