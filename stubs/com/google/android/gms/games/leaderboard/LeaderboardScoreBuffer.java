package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.DataBuffer;

import java.util.List;

/**
 * Stand-in for Google Play games services' LeaderboardScoreBuffer (the service is not served
 * here): the scores loaded so far, from the first, knowing where the next page of its leaderboard
 * starts.
 */
public class LeaderboardScoreBuffer extends DataBuffer<LeaderboardScore>
{
	public final String leaderboardId;
	public final int next;

	public LeaderboardScoreBuffer(List<LeaderboardScore> scores, String leaderboardId, int next)
	{
		super(scores);
		this.leaderboardId = leaderboardId;
		this.next = next;
	}
}
