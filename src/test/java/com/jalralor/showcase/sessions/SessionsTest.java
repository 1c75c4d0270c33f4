/*
 * Drives the sessions, speakers and at-a-glance screens of the sample show. It covers listing by
 * day and hour, searching, filtering, session and speaker detail, rating as a guest, and show
 * settings changed on the server before the app loads them. SessionSteps opens a list from home,
 * searches, opens the filter and reads the texts of the top screen, while assertShown checks by
 * row text. There is no @Before: JUnit builds a new instance for each test, so the field
 * initializers start a fresh AppDriver every time, and tearDown stops it.
 */
package com.jalralor.showcase.sessions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalralor.showcase.testing.AppDriver;
import com.jalralor.showcase.testing.SessionSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** Sessions and speakers of the sample show, from the program's start. A tall screen lays out whole lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class SessionsTest {

    /**
     * The key of the sample show whose stored settings the two settings tests change.
     */
    private static final String SHOW = "5A1E0001-0000-4000-8000-000000000001";
    private final AppDriver app = AppDriver.start();
    private final SessionSteps steps = new SessionSteps(app);

    @After
    public void tearDown() {
        app.stop();
    }

    private void assertShown(List<String> texts, String... expected) {
        // A text counts when it equals the expected one or begins with it followed by a newline,
        // so a multi-line row, such as a name with a line under it, matches by its first line.
        for (String text : expected)
            assertTrue(text + " not in " + texts, texts.stream().anyMatch(t -> t.equals(text) || t.startsWith(text + "\n")));
    }

    @Test
    public void sessionListGroupsByDayAndSearchesTitles() {
        steps.openFromHome("Sessions", "Offline-First Apps");
        List<String> texts = app.texts();
        assertShown(texts, "result: 5", "Display All");
        // the keynote runs on both days, so it is listed under each day's header
        List<String> rows = texts.subList(texts.lastIndexOf("Tuesday, June 10"), texts.size());
        // Within the list part the second day's header occurs once.
        assertEquals(rows.indexOf("Wednesday, June 11"), rows.lastIndexOf("Wednesday, June 11"));
        // Each title is followed by its time row: the keynote at 9:00 AM on the first day, then
        // Offline-First Apps; index 5 is the second day's header, with the keynote again at 6 and
        // its 8:00 AM time at 7.
        assertEquals(Arrays.asList("Tuesday, June 10", "Opening Keynote"), rows.subList(0, 2));
        assertTrue(rows.get(2).startsWith("9:00 AM") && rows.get(3).equals("Offline-First Apps"));
        assertTrue(rows.get(5).equals("Wednesday, June 11") && rows.get(6).equals("Opening Keynote") && rows.get(7).startsWith("8:00 AM"));

        // a day from the day bar lists that day under hour headers
        app.click("Wednesday, June 11");
        assertShown(app.texts(), "result: 3", "8:00 AM", "4:00 PM", "Closing Panel");

        // Search matches titles: "clo" finds the two sessions containing it, and the day bar is
        // hidden while a search is on; an empty search brings back all five and the bar.
        steps.search("clo");
        assertShown(app.texts(), "result: 2", "Cloud Cost Clinic", "Closing Panel");
        assertFalse(steps.dayBarShown());
        steps.search("zz");
        assertShown(app.texts(), "result: 0");
        steps.search("");
        assertShown(app.texts(), "result: 5");
        assertTrue(steps.dayBarShown());
    }

    @Test
    public void filterKeepsMatchingSessionsAndClearShowsAll() {
        steps.openFromHome("Sessions", "Offline-First Apps");
        // The filter opens on its categories with the options of the first one.
        steps.filterButton();
        assertShown(steps.top(), "Tracks", "Topics", "Types", "Mobile", "Cloud", "Done", "Clear");
        // within a category any option matches
        app.click("Mobile");
        app.click("Cloud");
        app.click("Done");
        assertShown(app.texts(), "result: 2", "Offline-First Apps", "Cloud Cost Clinic");
        // across categories every category must match
        steps.filterButton();
        // Tapping a category switches the option list to it, and the choices already made stay in
        // effect.
        app.click("Topics");
        assertShown(steps.top(), "Data", "Business");
        app.click("Business");
        app.click("Done");
        assertShown(app.texts(), "result: 1", "Cloud Cost Clinic");
        steps.filterButton();
        // Clear drops every choice.
        app.click("Clear");
        assertShown(app.texts(), "result: 5", "Closing Panel");
    }

    @Test
    public void sessionDetailShowsItsPartsAndPassesToItsSpeaker() {
        steps.openFromHome("Sessions", "Offline-First Apps");
        app.click("Opening Keynote");
        List<String> detail = steps.top();
        assertShown(detail, "Opening Keynote", "Bookmark", "Note", "Rate", "Sponsor", "Schedule", "About",
                "Where mobile events are heading.", "Audience Level", "Level - For everyone", "Doc", "Keynote Slides", "Speaker", "Grace Hopper, PhD",
                "Breakouts", "Keynote Q&A");
        assertTrue(detail.indexOf("Sponsor") < detail.indexOf("Schedule") && detail.indexOf("Schedule") < detail.indexOf("About")
                && detail.indexOf("About") < detail.indexOf("Doc") && detail.indexOf("Doc") < detail.indexOf("Speaker")
                && detail.indexOf("Speaker") < detail.indexOf("Breakouts"));
        // The speaker row passes on to the speaker's page; a session opened from there is built on
        // that page and still shows its Breakouts.
        app.click("Grace Hopper, PhD");
        assertShown(steps.top(), "Pioneer of compilers.");
        // pages hand on their objects through the Parceler wrappers; a session built on the
        // speaker page has no day or hour group
        app.click(app.find("Opening Keynote"));
        assertShown(steps.top(), "Opening Keynote", "Breakouts");
        // Back returns to the speaker page.
        steps.back();
        assertShown(steps.top(), "Pioneer of compilers.");
    }

    @Test
    public void rateRefusesAGuest() {
        steps.openFromHome("Sessions", "Offline-First Apps");
        app.click("Offline-First Apps");
        app.click("Rate");
        // For a guest, Rate shows the login notice instead of the rating screen.
        assertShown(steps.top(), "You must be logged into My Planner to rate");
    }

    @Test
    public void speakersListAndDetail() {
        steps.openFromHome("Speakers", "Grace Hopper, PhD");
        assertShown(app.texts(), "result: 2 | sort by Last Name", "Alan Turing");
        app.click("Grace Hopper, PhD");
        List<String> detail = steps.top();
        assertShown(detail, "Bookmark", "Note", "Email", "About", "Pioneer of compilers.", "Expertise", "Field - Programming languages",
                "Doc", "COBOL Notes", "Opening Keynote");
        app.click(app.find("Opening Keynote"));
        assertShown(steps.top(), "Where mobile events are heading.");
    }

    /** Show settings: anonymous rating opens the rating address with the session code; the speaker e-mail is hidden. */
    @Test
    public void showSettingsOpenRatingForAllAndHideSpeakerEmail() {
        // server.change runs these updates on the show's data before the app first loads it, so
        // anonymous rating that opens a browser and the hidden speaker e-mail are in effect from
        // the start.
        app.server.change(SHOW, "UPDATE frm_detail SET setup_info = 'session_rating_anonymous,session_rating_outside' WHERE type = 641 AND sub_type = 16;"
                + "UPDATE frm_mast SET setup_info = 'display_subexhibitors,hide_speaker_email' WHERE type = 991");
        steps.openFromHome("Sessions", "Offline-First Apps");
        app.click("Offline-First Apps");
        app.click("Rate");
        // Rate starts a view intent rather than one of the app's screens; getNextStartedActivity
        // takes it from the application.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // the address's host is the stand-in's, as for every host of the show
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The address ends with the session's code as its query.
        assertTrue(browser.getDataString(), browser.getDataString().endsWith("/?code=T1"));
        app.click("Alan Turing");
        List<String> speaker = steps.top();
        assertShown(speaker, "Bookmark", "Note");
        // Email is missing from the speaker page.
        assertFalse(speaker.contains("Email"));
    }

    /** A rating kept to registered attendees asks a logged-out user to log in. */
    @Test
    public void restrictedRatingAsksALoggedOutUserToLogIn() {
        // With rating limited to registered attendees, a logged-out user gets the login notice
        // even though rating opens outside the app.
        app.server.change(SHOW, "UPDATE frm_detail SET setup_info = 'session_rating_outside,registration_restrict_rating' WHERE type = 641 AND sub_type = 16");
        steps.openFromHome("Sessions", "Offline-First Apps");
        app.click("Offline-First Apps");
        app.click("Rate");
        assertShown(steps.top(), "You must be logged into My Planner to rate");
    }

    @Test
    public void scheduleAtAGlanceMeetingsAndPostersListTheirKind() {
        steps.openFromHome("At a Glance", "Registration Desk");
        // Each pass checks the list on screen, one result and no day bar, then opens the next kind
        // from home and waits for its item; the first pass checks the at-a-glance list, the second
        // the meetings, and the loop ends on the posters list.
        for (String[] kind : Arrays.asList(new String[]{"Meetings", "Partner Breakfast"}, new String[]{"Posters", "Edge AI Poster"})) {
            assertShown(app.texts(), "result: 1");
            // a kind held on one day has no day bar
            assertFalse(steps.dayBarShown());
            app.click("Home");
            app.click(kind[0]);
            app.waitFor(() -> app.find(kind[1]) != null, kind[1]);
        }
        // The poster opens its detail, which shows its description.
        app.click(app.find("Edge AI Poster"));
        assertShown(steps.top(), "Models on small devices.");
    }
}
