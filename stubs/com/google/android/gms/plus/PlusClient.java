package com.google.android.gms.plus;

import com.google.android.gms.common.GooglePlayServicesClient;

/**
 * Stand-in for the Google+ client (the service is not served here): like the games client, it
 * connects only while the device's player is signed in.
 */
public class PlusClient extends GooglePlayServicesClient
{
	public PlusClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
	{
		super(callbacks, failedListener);
	}
}
