package com.facebook;

/** Stand-in for the Facebook SDK 3.x HttpMethod (the SDK is not part of this code). */
public enum HttpMethod
{
	GET, POST
}
