package com.google.android.gms.common;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.games.GamesClient;

/**
 * Stand-in for the Google Play services client (the services are not served here): it connects
 * only while the device's player is signed in (GamesClient.signedIn); otherwise it fails with a
 * result whose resolution is the sign-in screen. Callbacks are answered at once.
 */
public abstract class GooglePlayServicesClient
{
	public static final String ACTION_SIGN_IN = "com.google.android.gms.SIGN_IN";

	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	private final ConnectionCallbacks mCallbacks;
	private final OnConnectionFailedListener mFailedListener;
	private boolean mConnected;

	protected GooglePlayServicesClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
	{
		mCallbacks = callbacks;
		mFailedListener = failedListener;
	}

	public void connect()
	{
		mConnected = GamesClient.signedIn;
		if (mConnected)
			mCallbacks.onConnected(null);
		else
			mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Intent(ACTION_SIGN_IN)));
	}

	public void disconnect()
	{
		mConnected = false;
	}

	public boolean isConnected()
	{
		return mConnected;
	}
}
