/*
 * Shared steps for the planner tests, all driving an AppDriver. They find a field by its hint and
 * type into it, move the main looper's clock forward, tap list rows and the back key, log in
 * through the My Planner form and grant permissions. grantPermissions also registers Calendar, an
 * in-memory calendar provider whose static EVENTS map lets tests read what the app wrote to the
 * device calendar, so it must run before the app first touches the calendar. Steps that change the
 * UI end with app.idle() so posted work settles before the next find.
 */
package com.jalralor.showcase.planner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;

import com.jalralor.showcase.testing.AppDriver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.TreeMap;

/** Steps of the planner tests: typing, logging in, and the device calendar. */
final class PlannerSteps {

    /**
     * The login the planner tests share; logInAsAda signs in with these.
     */
    static final String ADA = "ada@example.com";
    static final String ADA_PASSWORD = "summit2025";

    private PlannerSteps() {
    }

    /** The shown text field with this hint. */
    static EditText field(String hint) {
        // Windows are searched from the end of the list backward, so a match in a later window
        // wins over one in an earlier window. Only shown EditTexts whose hint equals the given
        // text exactly count, and with none the AssertionError names the hint.
        java.util.List<View> windows = AppDriver.windows();
        for (int i = windows.size() - 1; i >= 0; i--)
            for (View view : AppDriver.views(windows.get(i)))
                if (view instanceof EditText && view.isShown() && hint.contentEquals(String.valueOf(((EditText) view).getHint())))
                    return (EditText) view;
        throw new AssertionError("no field " + hint);
    }

    static void type(AppDriver app, String hint, String text) {
        // setText fires the field's text watchers, such as a search filter, and idle lets their
        // results reach the screen.
        field(hint).setText(text);
        app.idle();
    }

    /** Time passes (taps come seconds apart; the app's delayed work runs). */
    static void later(long millis) {
        // idleFor moves the main looper's clock forward and runs, in order, every task that falls
        // due within that time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** A tap a while after the last one (the app ignores taps on the same row that come too fast). */
    static void tap(AppDriver app, String text) {
        // Moving the clock 1500 ms before the click makes the app treat it as a fresh tap.
        later(1500);
        app.click(text);
    }

    /** Taps the row of a list (a dialog's choices) that shows this text. */
    static void choose(AppDriver app, String text) {
        // The text must sit inside an AbsListView row. The loop climbs parents until it reaches
        // the list's direct child, and performItemClick then fires the list's item listener with
        // that row's position and id, as a real tap would.
        View row = app.find(text);
        while (!(row.getParent() instanceof android.widget.AbsListView))
            row = (View) row.getParent();
        android.widget.AbsListView list = (android.widget.AbsListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        app.idle();
    }

    /** The back key: it closes the dialog on top, else goes back in the screen. */
    static void back(AppDriver app) {
        // Robolectric keeps every dialog shown during the test, dismissed ones too, so the newest
        // one still showing gets the key; only when none is showing does the current activity
        // handle it.
        java.util.List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--)
            if (dialogs.get(i).isShowing()) {
                dialogs.get(i).onBackPressed();
                app.idle();
                return;
            }
        app.current.onBackPressed();
        app.idle();
    }

    /** Opens the My Planner tab and logs in from its login form. */
    static void logIn(AppDriver app, String email, String password) {
        // No wait follows the Log In tap, so callers can check a refusal too; logInAsAda waits for
        // the Logout row of the planner home.
        app.click("My Planner");
        type(app, "Email", email);
        type(app, "Password", password);
        app.click("Log In");
    }

    static void logInAsAda(AppDriver app) {
        logIn(app, ADA, ADA_PASSWORD);
        app.waitFor(() -> app.find("Logout") != null, "the planner home");
    }

    /** The user lets the app use the calendar, camera and pictures (in the system settings). */
    static void grantPermissions() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setupContentProvider creates the provider, which calls onCreate and so empties EVENTS,
        // and routes calls for the calendar authority to it.
        Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
    }

    /** The device calendar: one writable calendar and the events put in it, by id. */
    public static class Calendar extends ContentProvider {
        /**
         * Static so tests can read it without the provider instance, and ordered by id; every
         * Calendar shares it, which is why onCreate clears it.
         */
        static final Map<Long, ContentValues> EVENTS = new TreeMap<>();

        @Override
        public boolean onCreate() {
            EVENTS.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            // Only a Calendars query gets a row, calendar id 1, so the app finds one calendar; any
            // other query gets an empty cursor with just the _ID column.
            if (uri.toString().startsWith(CalendarContract.Calendars.CONTENT_URI.toString()))
                cursor.addRow(new Object[]{1L});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new id is one more than the number of events held: with the map empty, the first
            // insert gets id 1 and the returned URI ends in /1.
            long id = EVENTS.size() + 1;
            EVENTS.put(id, values);
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // parseId reads the id from the URI's last segment; the result is 1 when an event with
            // that id was held and removed, 0 otherwise.
            return EVENTS.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
