package com.google.android.gms.games.leaderboard;

/** Stand-in for Google Play games services' OnLeaderboardScoresLoadedListener (the service is not served here). */
public interface OnLeaderboardScoresLoadedListener
{
	void onLeaderboardScoresLoaded(int statusCode, Leaderboard leaderboard, LeaderboardScoreBuffer scores);
}
