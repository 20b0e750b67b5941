package com.facebook;

/** Stand-in for the Facebook SDK 3.x FacebookRequestError (the SDK is not part of this code). */
public class FacebookRequestError
{
	private final String message;

	FacebookRequestError(String message)
	{
		this.message = message;
	}

	public String getErrorMessage()
	{
		return message;
	}
}
