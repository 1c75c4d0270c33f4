/*
 * Runs the planner from a fresh start through login, password recovery and sign-up. It then covers
 * the planner home with its photo, opt-in box and logout, session bookmarks with notes, sending
 * notes, appointments, agenda, settings and badge. Every test goes through AppDriver, tapping by
 * visible text and waiting on content served by app.server. PlannerSteps supplies typing, spaced
 * taps, the back key and the in-memory calendar whose EVENTS the bookmark test reads directly. The
 * calendar provider is registered before first run so the app's calendar writes land in it.
 */
package com.jalralor.showcase.planner;

import static com.jalralor.showcase.planner.PlannerSteps.logIn;
import static com.jalralor.showcase.planner.PlannerSteps.back;
import static com.jalralor.showcase.planner.PlannerSteps.logInAsAda;
import static com.jalralor.showcase.planner.PlannerSteps.tap;
import static com.jalralor.showcase.planner.PlannerSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import com.jalralor.showcase.R;
import com.jalralor.showcase.testing.AppDriver;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.type.Text;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/** The planner from the program's start: login, its home, bookmarks and notes, notes, appointments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PlannerTest {

    private AppDriver app;

    @Before
    public void setUp() {
        app = AppDriver.start();
        PlannerSteps.grantPermissions();
        app.firstRunToMainScreen();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServicesMessageAndTheRightOneOpensThePlanner() {
        // The right address goes with a wrong password, so the refusal text shown comes from the
        // service's reply, and Logout must stay absent.
        logIn(app, PlannerSteps.ADA, "wrong");
        app.waitFor(() -> app.find("E-mail address or password not found") != null, "the refusal");
        assertNull(app.find("Logout"));

        // Only the password is typed again, on the same form that is still open.
        type(app, "Password", PlannerSteps.ADA_PASSWORD);
        app.click("Log In");
        app.waitFor(() -> app.find("Logout") != null, "the planner home");
        // only the rows that have data: her bookmarked session with its note, her appointment and badge
        List<String> texts = app.texts();
        for (String row : new String[]{"Ada Lovelace", "My Agenda", "My Sessions", "My Appointments", "My Notes", "My Barcode", "My Settings"})
            assertTrue(row + " in " + texts, texts.contains(row));
        for (String row : new String[]{"My Speakers", "My Exhibitors", "My Attendees", "My Meetings"})
            assertFalse(row + " in " + texts, texts.contains(row));
    }

    @Test
    public void aForgottenPasswordIsMailedAndANewAccountCanLogIn() {
        app.click("My Planner");
        app.click("Forgot password?");
        app.waitFor(() -> app.find("Enter your email to get your password") != null, "the password form");
        type(app, "Email", PlannerSteps.ADA);
        app.click("Send");
        app.waitFor(() -> app.find("Reset Password Link Sent") != null, "the mailed link");
        app.click("OK");
        // Back leaves the password form for the login form, where Create an account is tapped.
        back(app);

        app.click("Create an account");
        type(app, "First name", "Edsger");
        type(app, "Last name", "Dijkstra");
        type(app, "Email", "edsger@example.com");
        type(app, "Password", "goto-less");
        type(app, "Confirm password", "goto-less");
        app.click("Create");
        // Account creation ends in a toast rather than a new screen, so the wait polls the latest
        // toast text.
        app.waitFor(() -> "Your account is created, please log in".equals(ShadowToast.getTextOfLatestToast()), "the new account");

        logIn(app, "edsger@example.com", "goto-less");
        // The new account logs in, and its planner home shows the name given at sign-up.
        app.waitFor(() -> app.find("Edsger Dijkstra") != null, "the new user's planner");
    }

    @Test
    public void thePlannerHomeTakesANewPhotoKeepsTheOptInAndLogsOut() throws Exception {
        logInAsAda(app);
        // a picture from the gallery, cropped, is uploaded and becomes the user's photo
        app.click("Edit Photo");
        // Choosing Gallery starts a picker for a result, and the test answers it itself: it writes
        // a 40 by 30 PNG into the cache directory and returns that file's URI as the pick.
        PlannerSteps.choose(app, "Gallery");
        Activity main = app.current;
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        File picture = new File(main.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The app then starts the cropper with its own intent; the cropper activity is built from
        // that intent and set up, and its result code and intent are handed back to the main
        // activity as if it had finished.
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(main).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The photo address on app.server for this show and user; the wait below polls it until
        // the upload has taken effect.
        String photoUrl = app.server.url() + "/webservices/eshow/mobile_services_ios7.cfc?method=get_crm_photo&photo_size=big"
                + "&show_key=5A1E0001-0000-4000-8000-000000000001&user_key=E0000000-0000-4000-8000-000000000001";
        app.waitFor(() -> jpeg(photoUrl), "the uploaded photo");

        // the opt-in box: unticked, it stays so when the planner comes back
        CheckBox optIn = (CheckBox) app.find("Show me in the attendee list");
        // The box starts ticked; after one tap and a trip to Home and back it must still read
        // unticked, so the choice outlives the rebuilt planner screen.
        assertTrue(optIn.isChecked());
        app.click(optIn);
        app.click("Home");
        app.click("My Planner");
        assertFalse(((CheckBox) app.find("Show me in the attendee list")).isChecked());

        app.click("Logout");
        // After logout the app returns to the show splash; follow is called on every poll so the
        // driver moves onto whatever activity was started, until Start appears.
        app.waitFor(() -> {
            app.follow();
            return app.find("Start") != null;
        }, "the show splash");
        app.click("Start");
        // Start leads back to the main screen, where My Planner must show the login form again.
        app.follow();
        app.click("My Planner");
        assertNotNull(app.find("Log In"));
    }

    /**
     * Only the first two bytes are read: 0xFF then 0xD8 is the JPEG start-of-image marker, so this
     * turns true once the server returns a JPEG at that address. Any exception, such as a missing
     * photo or a failed connection, gives false, so the wait keeps polling.
     */
    private static boolean jpeg(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return in.read() == 0xFF && in.read() == 0xD8;
        } catch (Exception e) {
            return false;
        }
    }

    /** The session list row of this title shows its bookmark mark. */
    private static boolean bookmarkMarkShown(AppDriver app, String title) {
        // Two levels up from the title text is the row in the session list layout; the check
        // depends on that nesting.
        View row = (View) app.find(title).getParent().getParent();
        return row.findViewById(R.id.imageView_bookmark_view_session).isShown();
    }

    /** From a session's detail: writes the note, saves it and goes back to the list. */
    private void writeNote(String note) {
        // follow moves the driver onto the note screen that the Note tap started, so the field and
        // Save are found there; back then leaves it.
        app.click("Note");
        app.follow();
        type(app, "Write your note here", note);
        app.click("Save");
        back(app);
    }

    @Test
    public void aSessionBookmarkWithANoteGoesToThePlannerAndTheCalendarAndLeavesWithTheNote() {
        logInAsAda(app);
        app.click("Home");
        app.click("Sessions");
        app.waitFor(() -> app.find("Cloud Cost Clinic") != null, "the sessions");
        assertFalse(bookmarkMarkShown(app, "Cloud Cost Clinic"));
        app.click("Cloud Cost Clinic");
        app.waitFor(() -> app.find("Bookmark") != null, "the session detail");
        app.click("Bookmark");
        // Bookmarking writes to the calendar provider: exactly one event, titled with the
        // session's name.
        assertEquals(1, PlannerSteps.Calendar.EVENTS.size());
        assertEquals("Cloud Cost Clinic", PlannerSteps.Calendar.EVENTS.values().iterator().next().getAsString("title"));
        writeNote("Bring the March bill");
        // The mark shows on the list row only once the list is back on screen, so the test waits
        // for it rather than asserting at once.
        app.waitFor(() -> bookmarkMarkShown(app, "Cloud Cost Clinic"), "the bookmark mark in the session list");

        app.click("My Planner");
        app.click("My Notes");
        app.waitFor(() -> app.find("Bring the March bill") != null, "the note in My Notes");
        assertNotNull(app.find("Cloud Cost Clinic"));

        // removing the bookmark asks first, then takes the note and the calendar entry with it
        app.click("Home");
        // A spaced tap, since this row was tapped earlier in the test.
        tap(app, "Cloud Cost Clinic");
        app.waitFor(() -> app.find("Bookmark") != null, "the session detail");
        app.click("Bookmark");
        app.waitFor(() -> app.find("Note will be removed, are you sure?") != null, "the question");
        app.click("Yes");
        // Confirming removes the calendar event at once, leaving EVENTS empty.
        assertTrue(PlannerSteps.Calendar.EVENTS.isEmpty());
        back(app);
        app.click("My Planner");
        back(app);
        app.click("My Sessions");
        app.waitFor(() -> app.find("Opening Keynote") != null, "My Sessions");
        assertNotNull(app.find("result: 2")); // the keynote, listed on each of its two days
    }

    @Test
    public void theNotesAreListedByKindAndSentByTheService() throws IOException {
        logInAsAda(app);
        // a note written since the last sync
        app.click("Home");
        app.click("Sessions");
        app.waitFor(() -> app.find("Cloud Cost Clinic") != null, "the sessions");
        app.click("Cloud Cost Clinic");
        app.waitFor(() -> app.find("Note") != null, "the session detail");
        writeNote("Bring the March bill");
        app.click("My Planner");
        app.click("My Notes");
        // One note is already held for the user by the server; the wait needs both it and the note
        // just written.
        app.waitFor(() -> app.find("Ask about offline sync") != null && app.find("Bring the March bill") != null, "the notes");
        List<String> texts = app.texts();
        // In My Notes the Session kind heading comes before the notes of its sessions, such as the
        // keynote.
        assertTrue(texts.indexOf("Session") < texts.indexOf("Opening Keynote"));
        app.click("Send Notes");
        // The app reports a finished send with a toast.
        app.waitFor(() -> "Note Sent".equals(ShadowToast.getTextOfLatestToast()), "the notes sent");
        // the service mailed both: its copy had the new note when Send Notes reached it
        assertEquals("GOOD: 2 note(s) sent", new Server().run(Text.getInstance(app.current).getSendNoteURL()));
    }

    @Test
    public void appointmentsAreListedByDayAndOpenTheExhibitor() {
        logInAsAda(app);
        app.click("My Appointments");
        app.waitFor(() -> app.find("Bolt Cloud") != null, "the appointments");
        List<String> texts = app.texts();
        // Each appointment sits under its day's header and shows the exhibitor, then its time
        // range.
        assertTrue(texts.toString(), texts.indexOf("Wednesday, June 11") < texts.indexOf("Bolt Cloud")
                && texts.indexOf("Bolt Cloud") < texts.indexOf("2:00 PM - 2:30 PM"));
        // Tapping an appointment opens the exhibitor's page, recognised by its description.
        app.click("Bolt Cloud");
        app.waitFor(() -> app.find("Hosting that scales with your show.") != null, "the exhibitor");
    }

    @Test
    public void agendaSettingsAndBarcode() {
        logInAsAda(app);
        // Each screen is opened from the planner home and left with back before the next one.
        app.click("My Agenda");
        app.waitFor(() -> app.find("Opening Keynote") != null, "the agenda");
        back(app);
        app.click("My Settings");
        app.waitFor(() -> app.find("There are no settings for your account.") != null, "the settings");
        back(app);
        app.click("My Barcode");
        // The barcode screen shows the user's badge number.
        app.waitFor(() -> app.find("Badge: 1001") != null, "the barcode");
    }
}
