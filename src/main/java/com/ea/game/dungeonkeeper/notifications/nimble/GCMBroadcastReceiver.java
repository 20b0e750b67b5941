/*
 * Hands incoming push messages to GCMIntentService by returning that class's name from the base
 * receiver's hook.
 */
package com.ea.game.dungeonkeeper.notifications.nimble;

import android.content.Context;

import com.ea.nimble.pushnotificationgoogle.NimbleBroadcastReceiver;

public class GCMBroadcastReceiver extends NimbleBroadcastReceiver {
    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return GCMIntentService.class.getName();
    }
}
