/*
 * Drives the app through its attendee screens the way a user would. Each test starts a fresh
 * AppDriver, grants permissions and steps through first run to the main screen. It then taps by
 * visible text and waits for content from the server before asserting. The tests check that the
 * list needs a login, how it is ordered and searched, what the detail page shows, that a
 * bookmarked attendee lands in My Attendees, and that a private profile shows only its notice.
 */
package com.jalralor.showcase.planner;

import static com.jalralor.showcase.planner.PlannerSteps.back;
import static com.jalralor.showcase.planner.PlannerSteps.later;
import static com.jalralor.showcase.planner.PlannerSteps.logInAsAda;
import static com.jalralor.showcase.planner.PlannerSteps.tap;
import static com.jalralor.showcase.planner.PlannerSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalralor.showcase.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The attendee list and detail from the program's start, and an attendee bookmarked from it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AttendeeTest {

    private AppDriver app;

    @Before
    public void setUp() {
        app = AppDriver.start();
        // Permissions are granted and the calendar provider registered before first run, so the
        // app sees both from its first screen.
        PlannerSteps.grantPermissions();
        app.firstRunToMainScreen();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void theAttendeeListNeedsALoginAndIsSortedAndSearchable() {
        // Tapped before login, the attendees entry only raises a toast, so no attendee name
        // appears.
        app.click("Attendees");
        assertEquals("Please log in to use this feature.", ShadowToast.getTextOfLatestToast());
        assertNull(app.find("Marie Curie"));

        logInAsAda(app);
        app.click("Home");
        // A spaced tap is used because Attendees was already tapped earlier in this test.
        tap(app, "Attendees");
        app.waitFor(() -> app.find("Marie Curie") != null, "the attendees");
        List<String> texts = app.texts();
        // by last name; the user herself is not listed
        assertTrue(texts.toString(), texts.indexOf("Niels Bohr") < texts.indexOf("Marie Curie")
                && texts.indexOf("Marie Curie") < texts.indexOf("Linus Pauling"));
        assertNull(app.find("Ada Lovelace"));

        // Setting the search text filters the list as it changes: the two letters match one
        // attendee's name, so another attendee disappears.
        type(app, "Who are you looking for?", "cu");
        assertNotNull(app.find("Marie Curie"));
        assertNull(app.find("Niels Bohr"));
    }

    @Test
    public void anAttendeeShowsBioAnswersAchievementsAndMessagingAndIsBookmarked() {
        logInAsAda(app);
        app.click("Home");
        app.click("Attendees");
        app.waitFor(() -> app.find("Marie Curie") != null, "the attendees");
        app.click("Marie Curie");
        app.waitFor(() -> app.find("Two Nobel prizes, in physics and chemistry.") != null, "the attendee's bio");
        assertNotNull(app.find("Radioactivity"));
        assertNotNull(app.find("Message"));
        // Achievements arrive after the bio, so they get their own wait.
        app.waitFor(() -> app.find("Gaming") != null, "the achievements");

        // After Bookmark and back, My Attendees lists only the bookmarked attendee.
        app.click("Bookmark");
        back(app);
        app.click("My Planner");
        app.click("My Attendees");
        app.waitFor(() -> app.find("Marie Curie") != null, "My Attendees");
        assertNull(app.find("Niels Bohr"));
    }

    @Test
    public void aPrivateAttendeeIsBlurredWithItsMessage() {
        logInAsAda(app);
        app.click("Home");
        app.click("Exhibitors");
        app.waitFor(() -> app.find("Acme Devices") != null, "the exhibitors");
        app.click("Acme Devices");
        app.waitFor(() -> app.find("Pat Private") != null, "the booth staff");
        app.click("Pat Private");
        // The private attendee is reached through an exhibitor's booth staff; later(100) inside
        // the condition moves the main looper on at every poll, so delayed work that shows the
        // private notice gets to run.
        app.waitFor(() -> {
            later(100);
            return app.find("This attendee's profile is private.") != null;
        }, "the private attendee's message");
    }
}
