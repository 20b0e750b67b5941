package com.google.android.gms.games;

/**
 * Stand-in for Google Play games services' Player (the service is not served here): an id and a
 * display name.
 */
public class Player
{
	private final String mId;
	private final String mDisplayName;

	public Player(String id, String displayName)
	{
		mId = id;
		mDisplayName = displayName;
	}

	public String getPlayerId()
	{
		return mId;
	}

	public String getDisplayName()
	{
		return mDisplayName;
	}
}
