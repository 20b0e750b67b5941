package com.google.android.gms.games.achievement;

import com.google.android.gms.common.data.DataBuffer;

import java.util.List;

/** Stand-in for Google Play games services' AchievementBuffer (the service is not served here). */
public class AchievementBuffer extends DataBuffer<Achievement>
{
	public AchievementBuffer(List<Achievement> achievements)
	{
		super(achievements);
	}
}
