/*
 * Read-only view of a single achievement: its id, whether it is standard or incremental, its step
 * progress, its last update time and a visibility state, each coded as an int constant.
 */
package com.ea.games.achievement;

public interface Achievement {
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;
	public static final int STATE_HIDDEN = 2;
	
	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_INCREMENTAL = 1;
	
	public String getAchievementId();
    public int getType();
    public int getCurrentSteps();
    public int getTotalSteps();
    public long getLastUpdatedTimestamp();
    public int getState();
}
