package com.google.android.gms.games;

import com.google.android.gms.common.data.DataBuffer;

import java.util.List;

/** Stand-in for Google Play games services' PlayerBuffer (the service is not served here). */
public class PlayerBuffer extends DataBuffer<Player>
{
	PlayerBuffer(List<Player> players)
	{
		super(players);
	}
}
