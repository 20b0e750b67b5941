package com.ea.games.achievement;

/**
 * A callback that receives a status code and the buffer of loaded achievements.
 */
public interface OnAchievementsLoadedListener {
    void onAchievementsLoaded(int statusCode, AchievementBuffer buffer);
}
