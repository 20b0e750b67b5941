package com.google.android.gms.games;

/** Stand-in for Google Play games services' OnPlayersLoadedListener (the service is not served here). */
public interface OnPlayersLoadedListener
{
	void onPlayersLoaded(int statusCode, PlayerBuffer buffer);
}
