package com.facebook;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK 3.x RequestAsyncTask (the SDK is not part of this code): runs its
 * requests against the in-memory graph in the background, then calls their callbacks on the main
 * thread.
 */
public class RequestAsyncTask extends AsyncTask<Void, Void, List<Response>>
{
	private final Request[] requests;

	public RequestAsyncTask(Request... requests)
	{
		this.requests = requests;
	}

	@Override
	protected List<Response> doInBackground(Void... params)
	{
		List<Response> responses = new ArrayList<Response>();
		for (Request request : requests)
			responses.add(request.run());
		return responses;
	}

	@Override
	protected void onPostExecute(List<Response> responses)
	{
		for (int i = 0; i < requests.length; i++)
			requests[i].callback.onCompleted(responses.get(i));
	}
}
