package com.google.android.gms.games.leaderboard;

/** Stand-in for Google Play games services' LeaderboardVariant (the service is not served here). */
public interface LeaderboardVariant
{
	int TIME_SPAN_ALL_TIME = 2;
	int COLLECTION_SOCIAL = 1;
}
