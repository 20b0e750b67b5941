/*
 * Adapts a Play Games player to the game's own person interface. It pairs the player with an
 * app-installed flag and a score, both fixed at construction, while the id and display name are
 * read from the player on each call.
 */
package com.ea.games.google;

import com.google.android.gms.games.Player;

public class Person implements com.ea.games.Person {
	Player m_player;
	boolean m_hasAppInstalled;
	long m_score;
	
	public Person(Player player, boolean hasAppInstalled, long score) {
		m_player = player;
		m_hasAppInstalled = hasAppInstalled;
		m_score = score;
	}
	
	@Override
	public String getId() {
		return m_player.getPlayerId();
	}
	
	@Override
	public String getDisplayName() {
		return m_player.getDisplayName();
	}
	
	@Override
	public boolean hasAppInstalled() {
		return m_hasAppInstalled;
	}
	
	@Override
	public long getScore() {
		return m_score;
	}
}
