/*
 * Every test begins on the show listing that setUp waits for, then checks both the screen and the
 * state left behind: the show key KeyKeeper stores, the stored email, and rows in the server's
 * device_tokens table. awaitSplashOf is the shared end point of every successful entry.
 */
package com.jalralor.showcase.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.jalralor.showcase.R;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.splash.ShowSplashActivity;
import com.jalralor.showcase.testing.AppDriver;
import com.jalralor.showcase.testing.SyncSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The shows behind an access code and a login, a failed download, the push token, a second start. */
@RunWith(RobolectricTestRunner.class)
public class ShowAccessTest {

    private AppDriver app;

    @Before
    public void setUp() {
        app = AppDriver.start();
        app.launch();
        app.waitFor(() -> app.find(AppDriver.OPEN_SHOW) != null, "the show listing");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private void awaitSplashOf(String showKey) {
        // A successful entry is judged by two things: the splash's Start button, and a stored show
        // key that matches the expected one.
        app.waitFor(() -> {
            app.follow();
            return app.find("Start") != null;
        }, "the show splash");
        assertEquals(showKey, KeyKeeper.getInstance(app.current).getShowKey());
    }

    @Test
    public void theAccessCodeShowOpensOnlyWithTheRightCode() {
        app.click(app.buttonOfRow("Partner Days 2025"));
        app.waitFor(() -> app.find("This event needs an access code.") != null, "the access code dialog");
        // A wrong code leaves the dialog open with its error message, and the same field is typed
        // into again.
        SyncSteps.type(R.id.editText_access_code, "1234");
        app.click("Load");
        assertNotNull(app.find("Wrong Access Code"));

        SyncSteps.type(R.id.editText_access_code, "4711");
        app.click("Load");
        awaitSplashOf("5A1E0002-0000-4000-8000-000000000002");
    }

    @Test
    public void theMembersShowAsksForALoginAndShowsTheServicesAnswer() {
        app.click(app.buttonOfRow("Members Forum 2026"));
        app.waitFor(() -> app.find("Log In") != null, "the login dialog");
        SyncSteps.type(R.id.editText_email_auth_login, "ada@example.com");
        SyncSteps.type(R.id.editText_password_auth_login, "wrong");
        app.click("Log In");
        // The failure text comes from the server's reply, and the dialog stays open for a second
        // try.
        app.waitFor(() -> app.find("E-mail address or password not found") != null, "the service's answer");

        SyncSteps.type(R.id.editText_password_auth_login, "summit2025");
        app.click("Log In");
        awaitSplashOf("5A1E0003-0000-4000-8000-000000000003");
        // After a good login, KeyKeeper keeps the email that was typed.
        assertEquals("ada@example.com", KeyKeeper.getInstance(app.current).getUserEmail());
    }

    @Test
    public void aDownloadThatFailsShowsTheError() {
        // Stopping the server before the click makes the show download fail.
        app.server.stop();
        app.click(app.buttonOfRow(AppDriver.OPEN_SHOW));
        app.waitFor(() -> app.find("There is an error from file download") != null, "the error");
        // After the error, follow leads back to the listing, where the open show is still offered.
        app.follow();
        assertNotNull(app.find(AppDriver.OPEN_SHOW));
    }

    @Test
    public void thePushTokenReachesTheServerAndASecondStartGoesToTheSplash() {
        app.click(app.buttonOfRow(AppDriver.OPEN_SHOW));
        awaitSplashOf(SyncSteps.TECH);
        app.click("Start");
        app.follow();
        app.waitFor(() -> KeyKeeper.getInstance(app.current).getFCMToken() != null, "the token sent");
        // Reads the server's own device_tokens table: the first row for the show must hold the
        // token KeyKeeper stored and the fixed OS_TYPE that Text.getTokenUrl writes.
        List<List<String>> tokens = app.server.query(null, "select token, os_type from device_tokens where show_key = ?", SyncSteps.TECH);
        assertEquals(KeyKeeper.getInstance(app.current).getFCMToken(), tokens.get(0).get(0));
        assertEquals("ANDROID", tokens.get(0).get(1));

        // A second launch goes straight to ShowSplashActivity because a show has already been
        // entered.
        app.launch();
        assertEquals(ShowSplashActivity.class, app.current.getClass());
    }
}
