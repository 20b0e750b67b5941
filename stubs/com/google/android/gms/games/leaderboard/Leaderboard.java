package com.google.android.gms.games.leaderboard;

/** Stand-in for Google Play games services' Leaderboard (the service is not served here): its id. */
public class Leaderboard
{
	final String mId;

	public Leaderboard(String id)
	{
		mId = id;
	}
}
