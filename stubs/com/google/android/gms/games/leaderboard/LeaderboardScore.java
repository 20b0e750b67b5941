package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

/**
 * Stand-in for Google Play games services' LeaderboardScore (the service is not served here): a
 * raw score and its holder, which may be missing.
 */
public class LeaderboardScore
{
	private final Player mHolder;
	private final long mRawScore;

	public LeaderboardScore(Player holder, long rawScore)
	{
		mHolder = holder;
		mRawScore = rawScore;
	}

	/** A copy that stays readable after its buffer is closed. */
	public LeaderboardScore freeze()
	{
		return new LeaderboardScore(mHolder, mRawScore);
	}

	public Player getScoreHolder()
	{
		return mHolder;
	}

	public long getRawScore()
	{
		return mRawScore;
	}
}
