/*
 * Starts the launcher splash on a first run and checks which activity it opens next.
 */
package com.jalralor.showcase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jalralor.showcase.container.InitialShowListingActivity;
import com.jalralor.showcase.splash.ClientSplashV4Activity;
import com.jalralor.showcase.testing.Singletons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void firstRunMovesOnToTheShowListing() {
        // Reset first, so no state stored by an earlier test makes this look like a later start.
        Singletons.reset();
        ClientSplashV4Activity splash = Robolectric.buildActivity(ClientSplashV4Activity.class).setup().get();
        // Runs the tasks queued on the main looper, which lets the splash start its next activity
        // before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(InitialShowListingActivity.class.getName(), next.getComponent().getClassName());
    }
}
