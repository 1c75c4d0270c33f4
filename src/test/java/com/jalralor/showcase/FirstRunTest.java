/*
 * Runs the app's whole first start through AppDriver and checks that it ends on MainActivity with
 * its home menu drawn.
 */
package com.jalralor.showcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.jalralor.showcase.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    private AppDriver app;

    @Before
    public void setUp() {
        app = AppDriver.start();
    }

    @After
    public void tearDown() {
        // Placed in @After, so the driver is stopped even when the test fails.
        app.stop();
    }

    @Test
    public void pickTheOpenShowDownloadItAndReachTheHomeScreen() {
        app.firstRunToMainScreen();
        assertEquals(MainActivity.class, app.current.getClass());
        app.waitFor(() -> app.find("Sessions") != null, "the home menu");
        // Prints the visible texts for inspection; nothing is asserted on them.
        System.out.println("SCREEN: " + app.texts());
    }
}
