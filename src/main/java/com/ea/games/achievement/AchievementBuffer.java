/*
 * An indexed, countable collection of achievements that also has a close call.
 */
package com.ea.games.achievement;

public interface AchievementBuffer {
    Achievement get(int index);
    int getCount();
    void close();
}
