package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for Google Play games services' SubmitScoreResult (the service is not served here):
 * the score stored, if any; the callers read nothing of it.
 */
public class SubmitScoreResult
{
	final LeaderboardScore mScore;

	public SubmitScoreResult(LeaderboardScore score)
	{
		mScore = score;
	}
}
