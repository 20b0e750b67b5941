/*
 * Keys and names shared by Center and Service: the intent extra names, the preferences key for the
 * stored notification list, the Audio cache folder and the fallback notification id.
 */
package com.ea.game.dungeonkeeper.notifications;

public class Consts
{
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_SOUND_NAME = "soundName";
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_REMINDER = "reminder";
	public static final String EXTRA_TYPE = "type";
	public static final String LOCAL_NOTIFICATION_ID = "Local_Id";
	
	public static final String ASSETS_AUDIO = "Audio";
	public static final int DEFAULT_NOTIFICATION_ID = 0;

	public static final String LOCAL_NOTIFICATIONS_KEY = "LocalNotifications";
}
