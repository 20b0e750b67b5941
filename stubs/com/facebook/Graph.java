package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Facebook's servers that the Facebook SDK 3.x stand-in talks to (they cannot be
 * reached here), held in memory: a run fills the user who logs in and that user's friends; the
 * posts made are kept, and the token a login gave this process.
 */
public class Graph
{
	public static GraphUser user;
	public static final List<GraphUser> friends = new CopyOnWriteArrayList<GraphUser>();
	public static final List<Bundle> posts = new CopyOnWriteArrayList<Bundle>();
	static String token;

	public static void reset()
	{
		user = null;
		friends.clear();
		posts.clear();
		token = null;
	}
}
