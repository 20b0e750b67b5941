package com.google.android.gms.games.achievement;

/** Stand-in for Google Play games services' OnAchievementsLoadedListener (the service is not served here). */
public interface OnAchievementsLoadedListener
{
	void onAchievementsLoaded(int statusCode, AchievementBuffer buffer);
}
