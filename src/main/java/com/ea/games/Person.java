package com.ea.games;

/**
 * Person data structure (representing a friend)
 */
public interface Person {
    /**
     * Instances arrive through the friend and leaderboard listener callbacks.
     */
    public String getDisplayName();
    public String getId();
    public long getScore();
    public boolean hasAppInstalled();
}
