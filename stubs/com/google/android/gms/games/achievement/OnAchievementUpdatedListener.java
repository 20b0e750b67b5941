package com.google.android.gms.games.achievement;

/** Stand-in for Google Play games services' OnAchievementUpdatedListener (the service is not served here). */
public interface OnAchievementUpdatedListener
{
	void onAchievementUpdated(int statusCode, String achievementId);
}
