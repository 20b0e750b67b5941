/*
 * Checks that starting DKActivity makes it Unity's current activity, creates PlatformServices as
 * the class named by the platform_services_class string resource, and creates ObbManager.
 */
package com.ea.game.dungeonkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.ea.games.PlatformServices;
import com.ea.games.expansion.ObbManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DKActivityTest {
    @Test
    public void startsThePlayerAndThePlatformParts() {
        DKActivity activity = Robolectric.buildActivity(DKActivity.class).setup().get();
        assertSame(activity, UnityPlayer.currentActivity);
        // The resource chooses the implementation, so the test compares class names rather than a
        // fixed type.
        assertEquals(activity.getString(com.ea.games.google.R.string.platform_services_class),
                PlatformServices.instance().getClass().getName());
        assertNotNull(ObbManager.instance());
    }
}
