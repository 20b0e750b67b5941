/*
 * Runs as a scheduled Android job that reads a notification's id, message, sound name and type
 * from the job's extras and passes them to Service.issue.
 */
package com.ea.game.dungeonkeeper.notifications;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.PersistableBundle;
import android.util.Log;

@SuppressLint("NewApi")
public class NotificationJob extends JobService {
    private static final String LOG_TAG = "NotificationJob";

    @Override
	public boolean onStartJob(JobParameters jobParams) {
        PersistableBundle pb = jobParams.getExtras();

        Context context = getApplicationContext();
        // A missing id key reads as 0 and missing string keys read as null, and these values reach
        // Service.issue unchecked.
        int notificationId = pb.getInt("id");
        String notificationMessage = pb.getString("message");
        String sound = pb.getString("soundName");

        String type = pb.getString("type");

        Service.issue(context, notificationId, notificationMessage, sound, type);
		return true;
	}



    private static void log(String message) {
        Log.d(LOG_TAG, message);
    }

    private static void warn(String message) {
        Log.w(LOG_TAG, message);
    }

	/**
	 * Returning false asks the scheduler not to reschedule the job when it is stopped early.
	 */
	@Override
	public boolean onStopJob(JobParameters jobParams) {
		return false;
	}

}
