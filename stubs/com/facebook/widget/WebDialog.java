package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.Session;

/**
 * Stand-in for the Facebook SDK 3.x WebDialog (the SDK is not part of this code): the requests
 * dialog is a plain dialog showing the request's message.
 */
public class WebDialog extends AlertDialog
{
	WebDialog(Context context, String message)
	{
		super(context);
		setMessage(message);
	}

	public static class RequestsDialogBuilder
	{
		private final Context context;
		private final Bundle parameters;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters)
		{
			this.context = context;
			this.parameters = parameters;
		}

		public WebDialog build()
		{
			return new WebDialog(context, parameters.getString("message"));
		}
	}
}
