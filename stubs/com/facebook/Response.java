package com.facebook;

/**
 * Stand-in for the Facebook SDK 3.x Response (the SDK is not part of this code): the answer the
 * in-memory graph gave a request, or its error.
 */
public class Response
{
	final Object data;
	private final FacebookRequestError error;

	Response(Object data, String error)
	{
		this.data = data;
		this.error = error == null ? null : new FacebookRequestError(error);
	}

	public FacebookRequestError getError()
	{
		return error;
	}
}
