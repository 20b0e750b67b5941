/*
 * Any path or method other than these three gets an error response here, whereas the SDK sends
 * every request on to the Graph API.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK 3.x Request (the SDK is not part of this code): "me", the
 * friends (only the "fields" asked for) and a POST to "me/feed" (needs publish_actions) are
 * answered from the in-memory Graph, asynchronously through RequestAsyncTask.
 */
public class Request
{
	public interface Callback
	{
		void onCompleted(Response response);
	}

	public interface GraphUserCallback
	{
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback
	{
		void onCompleted(List<GraphUser> users, Response response);
	}

	private final Session session;
	private final String graphPath;
	private Bundle parameters;
	private final HttpMethod method;
	final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback)
	{
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.method = httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback)
	{
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(Response response)
			{
				callback.onCompleted((GraphUser) response.data, response);
			}
		});
	}

	public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback)
	{
		return new Request(session, "me/friends", null, HttpMethod.GET, new Callback() {
			@SuppressWarnings("unchecked")
			public void onCompleted(Response response)
			{
				callback.onCompleted((List<GraphUser>) response.data, response);
			}
		});
	}

	public static RequestAsyncTask executeBatchAsync(Request... requests)
	{
		RequestAsyncTask task = new RequestAsyncTask(requests);
		task.execute();
		return task;
	}

	public RequestAsyncTask executeAsync()
	{
		return executeBatchAsync(this);
	}

	public void setParameters(Bundle parameters)
	{
		this.parameters = parameters;
	}

	Response run()
	{
		if (session == null || !session.isOpened())
			return new Response(null, "Session is not open");
		if (graphPath.equals("me"))
			return new Response(Graph.user, null);
		if (graphPath.equals("me/friends"))
		{
			String fields = parameters.getString("fields");
			List<GraphUser> users = new ArrayList<GraphUser>();
			try
			{
				for (GraphUser friend : Graph.friends)
					users.add(fields == null ? friend
							: new GraphUser(new JSONObject(friend.getInnerJSONObject(), fields.split(","))));
			}
			catch (Exception e)
			{
				return new Response(null, e.getMessage());
			}
			return new Response(users, null);
		}
		if (graphPath.equals("me/feed") && method == HttpMethod.POST)
		{
			if (!session.getPermissions().contains("publish_actions"))
				return new Response(null, "publish_actions not granted");
			Graph.posts.add(parameters);
			return new Response(null, null);
		}
		return new Response(null, "Unknown path " + graphPath);
	}
}
