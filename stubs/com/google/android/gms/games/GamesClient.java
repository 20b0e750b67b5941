package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play games services' GamesClient (the service is not served here): it keeps
 * in memory what a run fills (the device's player and whether it is signed in, the achievements,
 * the invitable players, the scores of each leaderboard) and answers each listener at once from
 * it, with STATUS_CLIENT_RECONNECT_REQUIRED and nothing else while not connected. Pages run from
 * the first entry on, and a load-more buffer holds the earlier pages and one page more; time span
 * and collection are not told apart.
 */
public class GamesClient extends GooglePlayServicesClient
{
	public static final int STATUS_OK = 0;
	public static final int STATUS_CLIENT_RECONNECT_REQUIRED = 2;
	public static final int STATUS_ACHIEVEMENT_UNKNOWN = 3001;
	public static final int STATUS_ACHIEVEMENT_NOT_INCREMENTAL = 3002;
	public static final int STATUS_ACHIEVEMENT_UNLOCKED = 3003;

	public static Player devicePlayer;
	public static boolean signedIn;
	public static final List<Achievement> achievements = new ArrayList<Achievement>();
	public static final List<Player> invitablePlayers = new ArrayList<Player>();
	public static final Map<String, List<LeaderboardScore>> scores = new HashMap<String, List<LeaderboardScore>>();

	private int mNextInvitable;

	public GamesClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
	{
		super(callbacks, failedListener);
	}

	public static void reset()
	{
		devicePlayer = null;
		signedIn = false;
		achievements.clear();
		invitablePlayers.clear();
		scores.clear();
	}

	public void signOut()
	{
		signedIn = false;
		disconnect();
	}

	public String getCurrentPlayerId()
	{
		return isConnected() ? devicePlayer.getPlayerId() : null;
	}

	public Intent getAchievementsIntent()
	{
		return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
	}

	public Intent getAllLeaderboardsIntent()
	{
		return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
	}

	private int status()
	{
		return isConnected() ? STATUS_OK : STATUS_CLIENT_RECONNECT_REQUIRED;
	}

	private <T> List<T> page(List<T> all, int size)
	{
		return isConnected() ? all.subList(0, Math.min(size, all.size())) : new ArrayList<T>();
	}

	/**
	 * forceReload is ignored here, whereas the games service uses it to bypass its local cache.
	 */
	public void loadAchievements(OnAchievementsLoadedListener listener, boolean forceReload)
	{
		listener.onAchievementsLoaded(status(), new AchievementBuffer(page(achievements, achievements.size())));
	}

	private void updateAchievement(OnAchievementUpdatedListener listener, String id, int steps, boolean incremental)
	{
		Achievement a = null;
		for (Achievement each : achievements)
			if (each.getAchievementId().equals(id))
				a = each;
		int status = !isConnected() ? STATUS_CLIENT_RECONNECT_REQUIRED
				: a == null ? STATUS_ACHIEVEMENT_UNKNOWN
				: incremental && a.getType() != Achievement.TYPE_INCREMENTAL ? STATUS_ACHIEVEMENT_NOT_INCREMENTAL
				: a.update(incremental ? a.getCurrentSteps() + steps : a.getTotalSteps()) ? STATUS_ACHIEVEMENT_UNLOCKED
				: STATUS_OK;
		listener.onAchievementUpdated(status, id);
	}

	public void incrementAchievementImmediate(OnAchievementUpdatedListener listener, String id, int numSteps)
	{
		if (numSteps <= 0)
			throw new IllegalArgumentException("numSteps must be greater than 0");
		updateAchievement(listener, id, numSteps, true);
	}

	public void unlockAchievementImmediate(OnAchievementUpdatedListener listener, String id)
	{
		updateAchievement(listener, id, 0, false);
	}

	/**
	 * forceReload is ignored here as well, and every call restarts paging from the first invitable
	 * player.
	 */
	public void loadInvitablePlayers(OnPlayersLoadedListener listener, int pageSize, boolean forceReload)
	{
		mNextInvitable = 0;
		loadMoreInvitablePlayers(listener, pageSize);
	}

	public void loadMoreInvitablePlayers(OnPlayersLoadedListener listener, int pageSize)
	{
		List<Player> players = page(invitablePlayers, mNextInvitable + pageSize);
		mNextInvitable = players.size();
		listener.onPlayersLoaded(status(), new PlayerBuffer(players));
	}

	private static List<LeaderboardScore> leaderboard(String id)
	{
		if (!scores.containsKey(id))
			scores.put(id, new ArrayList<LeaderboardScore>());
		return scores.get(id);
	}

	private void loadScores(OnLeaderboardScoresLoadedListener listener, String leaderboardId, int maxResults)
	{
		List<LeaderboardScore> page = page(leaderboard(leaderboardId), maxResults);
		listener.onLeaderboardScoresLoaded(status(), new Leaderboard(leaderboardId),
				new LeaderboardScoreBuffer(page, leaderboardId, page.size()));
	}

	public void loadPlayerCenteredScores(OnLeaderboardScoresLoadedListener listener, String leaderboardId, int span, int leaderboardCollection, int maxResults)
	{
		loadScores(listener, leaderboardId, maxResults);
	}

	/** Delivers buffer's rows and the page after them (buffer may be closed); only the next direction is served. */
	public void loadMoreScores(OnLeaderboardScoresLoadedListener listener, LeaderboardScoreBuffer buffer, int maxResults, int pageDirection)
	{
		loadScores(listener, buffer.leaderboardId, buffer.next + maxResults);
	}

	/**
	 * Each submission is appended as a new entry, so one player can hold several scores here,
	 * unlike the games service, which keeps only each player's best score.
	 */
	public void submitScoreImmediate(OnScoreSubmittedListener listener, String leaderboardId, long score)
	{
		LeaderboardScore stored = null;
		if (isConnected())
			leaderboard(leaderboardId).add(stored = new LeaderboardScore(devicePlayer, score));
		listener.onScoreSubmitted(status(), new SubmitScoreResult(stored));
	}
}
