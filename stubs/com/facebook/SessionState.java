package com.facebook;

/** Stand-in for the Facebook SDK 3.x SessionState (the SDK is not part of this code). */
public enum SessionState
{
	CREATED, OPENING, OPENED, CLOSED_LOGIN_FAILED, CLOSED
}
