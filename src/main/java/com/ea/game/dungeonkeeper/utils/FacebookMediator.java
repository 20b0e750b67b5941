/*
 * Connects the Unity game to the Facebook SDK session and reports each outcome to the
 * "SocialController" object through UnitySendMessage. The constructor stores the current Unity
 * activity in a static field that every instance shares. initializeSession creates the active
 * session, and login or trySilentlogin then open it on the UI thread. When the session opens,
 * statusCallback fetches the user, starts the friends query and sends the user id; when login
 * fails, it reports the error and clears the token. Publishing first asks once for
 * publish_actions, then posts a five-field story to the user's feed.
 */
package com.ea.game.dungeonkeeper.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

@SuppressWarnings("deprecation")
public class FacebookMediator {
    
	/**
	 * Stays null until a mediator is constructed, and both instance methods and onDKActivityResult
	 * depend on it.
	 */
	private static Activity mainActivity = null;
	/**
	 * Limits the publish-permission request to once per opened session, because the OPENED state
	 * resets it.
	 */
	private static boolean hasAskedForPermissions = false;
	private static final List<String> cPublishPermissions = Arrays.asList("publish_actions");
	
	public static RequestAsyncTask facebookPostAsyncTask = null;
    
    // Forwards activity results to the active Facebook session
	public static void onDKActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Without a constructed mediator or an active session, the result is dropped, so login and
		// permission dialogs cannot complete.
		if (mainActivity != null)
			if (Session.getActiveSession() != null)
				Session.getActiveSession().onActivityResult(mainActivity, requestCode, resultCode, data);
	}
    
    // FacebookMediator Constructor
    public FacebookMediator() {
    	mainActivity = UnityPlayer.currentActivity;
    }
    
    // Initialize Facebook SDK session
    public void initializeSession()
    {
    	Log.d("FacebookMediator", "initialize");
    	
        // An existing active session is reused, so calling this again does nothing.
        Session session = Session.getActiveSession();
        if (session == null) {
            session = new Session(mainActivity);
            Session.setActiveSession(session);
        }
    }
    
    public void login()
    {
    	// Passing true lets the SDK show its login interface; trySilentlogin passes false and
    	// opens without it.
    	openSession(true);
    }
    
    public void trySilentlogin()
    {
    	openSession(false);
    }
    public void openSession(final boolean allowLoginUi)
    {
    	Log.d("FacebookMediator", "openSession");

        // Runs on the UI thread, so the outcome arrives later through statusCallback, not from
        // this call.
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
            	Log.d("FacebookMediator", "openActiveSession");
                Session.openActiveSession(mainActivity, allowLoginUi, statusCallback);
            }
        });
    	
    }
    public void closeSession()
    {
    	Log.d("FacebookMediator", "closeSession");
        try
        {
	        // A missing session throws here and ends in the catch, so nothing is sent.
	        Session session = Session.getActiveSession();
	        // The logged-out message is sent only when the session was not already closed.
	        if (!session.isClosed())
	        {
	            session.closeAndClearTokenInformation();
	            UnityPlayer.UnitySendMessage("SocialController", "HandleFacebookLoggedOut", "");
	        }
        }
        catch (Exception e)
        {
        	// ignore exceptions from closing session
        }
    }
    
    private Session.StatusCallback statusCallback = new Session.StatusCallback() {
        @Override
        public void call(final Session session, SessionState state, Exception exception) {
            Log.d("FacebookMediator", "statusCallback: " + state);
            // Only OPENED and CLOSED_LOGIN_FAILED are handled; every other state just logs.
            switch (state)
            {
                case OPENED: {
                	hasAskedForPermissions = false;
                	if (session != null && session.isOpened())
                	{
                        // Asks for the current user's profile; the reply arrives asynchronously in
                        // onCompleted.
                        Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
    						
    						@Override
    						public void onCompleted(GraphUser user, Response response) {
    							try {
	    							if (response.getError() == null)
	    							{
	    								if (user != null)
	    								{
	    									// The friends query starts before the login response
	    									// is sent, and its result reaches Unity later. If
	    									// there is no error but the user is null, nothing is
	    									// sent at all.
	    									sendQueryFriends();
	    									UnityPlayer.UnitySendMessage("SocialController", "HandleFacebookLoginResponse", user.getId());
                                        }
	    							}
	    							else
	    							{	    								
	    								UnityPlayer.UnitySendMessage("SocialController", "HandleFacebookLoginFailed", response.getError().getErrorMessage());
	    							}
    							} catch (Exception e) {
                                }
    						}
    					});
                        Request.executeBatchAsync(request);
                	}
                }
                    break;
                // Reports the failure to Unity, replacing a null or empty message with a fixed
                // text. It then clears the token so the next attempt starts from scratch.
                case CLOSED_LOGIN_FAILED: {
                    String errorMessage;
                    try {
                        errorMessage = exception.getMessage();
                        if (errorMessage == null || errorMessage.isEmpty()) {
                             errorMessage = "Unknown error. Perhaps current FB user not allowed to login with DK FacebookAppId";
                        }
                        Log.d("FacebookMediator", "exception: " + errorMessage);
                        UnityPlayer.UnitySendMessage("SocialController", "HandleFacebookLoginFailed", errorMessage);
                        if (session != null) {
                            Log.d("FacebookMediator", "Clearing Session info");
                            session.closeAndClearTokenInformation();
                        }
                    }
                    catch (Exception e){}
                    break;
                }
            }
        }
    };

    /**
     * Sends the friends as one JSON string. Two users give {"data":[{...},{...}]}, and no users
     * give {"data":[]}. Without an open session it sends both a login failure and a friends
     * failure.
     */
    public static void sendQueryFriends() {       
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened())
        {
        	
	        Request friendsRequest = Request.newMyFriendsRequest(session, new Request.GraphUserListCallback() {
	            @Override
	            public void onCompleted(List<GraphUser> users,
	                    Response response) {
	            	if (response.getError() == null)
					{
                        String friendData = "";
                        for (GraphUser user : users) {
	        				// A comma goes only between entries, never before the first one.
	        				if (friendData.isEmpty() == false) {
	        					friendData += ",";
	        				}
	        				friendData += user.getInnerJSONObject().toString();
	        			}

                        friendData = "{\"data\":[" + friendData + "]}";

	        			UnityPlayer.UnitySendMessage("SocialController", "HandleFacebookFriendsRetrieved", friendData);  
	        			
	        		
					}
					else
					{
						UnityPlayer.UnitySendMessage("SocialController", "HandleFacebookFriendsFailed", response.getError().getErrorMessage());
					}
	            }
	          });
	        
	        Bundle params = new Bundle();
	        // Limits each friend record to its id, name and installed fields.
	        params.putString("fields", "id,name,installed");
	        friendsRequest.setParameters(params);
	       
	        try
	        {
	        	// If starting the request throws, the friends failure is sent with an empty
	        	// message.
	        	friendsRequest.executeAsync();
	        }
	        catch (Exception e)
	        {
	        	UnityPlayer.UnitySendMessage("SocialController", "HandleFacebookFriendsFailed", "");
	        }
        }
        else
        {
            UnityPlayer.UnitySendMessage("SocialController", "HandleFacebookLoginFailed", "Session not opened");
        	// need to log in before friend query
            UnityPlayer.UnitySendMessage("SocialController", "HandleFacebookFriendsFailed", "Not logged in");
        }
    }

    public void queryFriends() {
        sendQueryFriends();
    }

    public boolean isSessionOpened() {
        Session session = Session.getActiveSession();
        if (session != null ) {
            return session.isOpened();
        }
        else
        {
            return false;
        }
    }

	/**
	 * Asks only when no request was made since the session last opened and the session lacks
	 * publish_actions. The grant comes back asynchronously, so the permissions list does not
	 * change right away.
	 */
	public static void requestPublishPermission()
	{
		if (hasAskedForPermissions == false)
		{
			Session session = Session.getActiveSession();
			if (session != null && session.isOpened())
	        {
	        	List<String> permissions = session.getPermissions();
	        	if (!isSubsetOf(cPublishPermissions, permissions))
	        	{
	        		Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(UnityPlayer.currentActivity, cPublishPermissions);
	        		session.requestNewPublishPermissions(newPermissionsRequest);
	        		hasAskedForPermissions = true;
	        	}
	        }
		}
	}
	
	/**
	 * Turns the arguments into strings while keeping nulls; an empty array is ignored.
	 */
	public void publishStory(Object[] parameters)
	{
		if (parameters.length > 0)
		{
			String[] p = new String[parameters.length];
			for (int i=0; i < parameters.length; i++)
			{
				p[i] = parameters[i] != null ? parameters[i].toString() : null;
			}
			publishStory(p);
		}
		
	}
	
	/**
	 * Posts only when the session already holds publish_actions and exactly five values arrive, in
	 * the order link, picture, name, caption and description. Otherwise it posts nothing, so a
	 * first call that triggers the permission request needs to be repeated once the permission is
	 * granted.
	 */
	public void publishStory(String[] parameters) {  
		
		requestPublishPermission();
		
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened())
        {
        	List<String> permissions = session.getPermissions();
        	if (isSubsetOf(cPublishPermissions, permissions))
        	{ 		
        		if (parameters.length == 5) {

                    Bundle postParams = new Bundle();

                    postParams.putString("link", parameters[0]);
                    postParams.putString("picture", parameters[1]);
                    postParams.putString("name", parameters[2]);
                    postParams.putString("caption", parameters[3]);
                    postParams.putString("description", parameters[4]);

                    Request.Callback callback= new Request.Callback() {
                        @Override
                        public void onCompleted(Response response) {
                            String errorMessage = "";
                            FacebookRequestError error = response.getError();
                            if (error != null) {
                                errorMessage = error.getErrorMessage();
                            }
                            // Sends an empty string on success and the error text on failure.
                            UnityPlayer.UnitySendMessage("SocialController", "HandleFacebookShareStory", errorMessage);
                        }
                    };
                    Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, callback);
                    // The static field holds the latest task; each UI-thread runnable executes its
                    // own, so a later call before it runs posts its story too.
                    final RequestAsyncTask task = facebookPostAsyncTask = new RequestAsyncTask(request);
        		
	        		mainActivity.runOnUiThread(new Runnable() {
	        			public void run() {
                            task.execute();
	        			}
	        		});
        		}
        	}
        }
    }
	
	/**
	 * Returns true for an empty subset, and false at the first element the superset lacks.
	 */
	private static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
	    for (String string : subset) {
	        if (!superset.contains(string)) {
	            return false;
	        }
	    }
	    return true;
	}

	/**
	 * Does nothing without an open session. Otherwise it shows the requests dialog on the UI
	 * thread, using parameters[0] as the message.
	 */
	public void inviteFriends(final String[] parameters) {
		
		 Session session = Session.getActiveSession();
	        if (session == null || !session.isOpened())
	        {
	        	return;
	        }
		
        mainActivity.runOnUiThread(new Runnable() {
        	@Override
        	public void run() {
        		Bundle requestParams = new Bundle();

        		requestParams.putString("message", parameters[0]);		
        		WebDialog dialog = new WebDialog.RequestsDialogBuilder(UnityPlayer.currentActivity,
        				Session.getActiveSession(),
        				requestParams)
        				.build();
        		dialog.show();
        	}
        });

		
	}
}
