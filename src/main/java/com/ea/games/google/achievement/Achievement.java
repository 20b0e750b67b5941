package com.ea.games.google.achievement;

/**
 * The games service's achievement as the game sees it. Its state and type codes are the same as
 * this package's, so they pass through.
 */
public class Achievement implements com.ea.games.achievement.Achievement {
	com.google.android.gms.games.achievement.Achievement m_achievement;
	
	public Achievement(com.google.android.gms.games.achievement.Achievement achievement) {
		m_achievement = achievement;
	}
	
	public com.google.android.gms.games.achievement.Achievement getPlatformAchievement() {
		return m_achievement;
	}
	
	@Override
	public String getAchievementId() {
		return m_achievement.getAchievementId();
	}
	
	@Override
	public int getType() {
		return m_achievement.getType();
	}
	
	@Override
	public int getCurrentSteps() {
		return m_achievement.getCurrentSteps();
	}
	
	@Override
	public int getTotalSteps() {
		return m_achievement.getTotalSteps();
	}
	
	@Override
	public long getLastUpdatedTimestamp() {
		return m_achievement.getLastUpdatedTimestamp();
	}
	
	@Override
	public int getState() {
		return m_achievement.getState();
	}
}
