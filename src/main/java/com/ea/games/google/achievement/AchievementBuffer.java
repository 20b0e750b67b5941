package com.ea.games.google.achievement;

/**
 * The games service's achievement buffer as the game sees it; each get wraps the entry anew.
 */
public class AchievementBuffer implements com.ea.games.achievement.AchievementBuffer {
	com.google.android.gms.games.achievement.AchievementBuffer m_buffer;
	
	public AchievementBuffer(com.google.android.gms.games.achievement.AchievementBuffer buffer) {
		m_buffer = buffer;
	}
	
	@Override
	public Achievement get(int index) {
		return new Achievement(m_buffer.get(index));
	}
	
	@Override
	public int getCount() {
		return m_buffer.getCount();
	}
	
	@Override
	public void close() {
		m_buffer.close();
	}
}
