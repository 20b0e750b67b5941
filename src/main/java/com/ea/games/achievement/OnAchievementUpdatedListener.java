/*
 * A callback that receives a status code and the id of the achievement that was updated.
 */
package com.ea.games.achievement;

public interface OnAchievementUpdatedListener {
    void onAchievementUpdated(int statusCode, String achievementId);
}
