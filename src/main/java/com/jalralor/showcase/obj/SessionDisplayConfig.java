/*
 * Loads two show settings from the local database in one call to initialize: which session line
 * codes to display, and an optional custom label for credits. Both start with defaults,
 * DEFAULT_CONFIG and a null label. A missing row, an empty value or an exception leaves the
 * default in place, so callers can read the public fields whether or not initialize succeeded.
 * Each query runs with its own cursor, which is closed in finally even on failure.
 */
package com.jalralor.showcase.obj;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.sessions.SessionObjectQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Which information lines a session row shows, from the show's session setup (frm_mast type
 * 978). Each entry is a line number, 1 time, 2 room, 3 level, 4 venue, 5 credit, 6 code,
 * 7 code 2, followed by D (shown in the detail) and/or L (shown in lists), e.g. "1DL".
 */
public class SessionDisplayConfig {

    /**
     * Used when the show has no setup: time, room, level and venue everywhere, the rest in the
     * detail only.
     */
    private static final List<String> DEFAULT_CONFIG = Arrays.asList("1DL", "2DL", "3DL", "4DL", "5D", "6D", "7D");

    /**
     * Replaced only by a non-empty parsed list; callers iterate over it and check the D and L
     * letters themselves.
     */
    public Iterable<String> sessionDisplayConfig = DEFAULT_CONFIG;
    public String sessionCreditLabel;

    private final Context context;

    public SessionDisplayConfig(Context context) {
        // Keeps the application context rather than the caller's, so holding this object does not
        // keep an Activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Reads the setup and the credit label from the show database. The entries may be separated
     * by commas, "|", ";" or spaces; entries that do not start with a line number 1-7 are
     * dropped.
     */
    public void initialize() {
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(SessionObjectQuery.getSessionSetup(context), null);
            if (cursor != null && cursor.moveToFirst()) {
                String setup = cursor.getString(cursor.getColumnIndex("session_display_setup"));
                List<String> entries = new ArrayList<>();
                if (!TextUtils.isEmpty(setup)) {
                    // Example: "1dl, 2L|5D  x9" splits into 1dl, 2L, 5D and x9. x9 is dropped and
                    // the rest become "1DL", "2L" and "5D".
                    for (String entry : setup.split("[^0-9A-Za-z]+")) {
                        if (entry.matches("[1-7].*")) {
                            entries.add(entry.toUpperCase());
                        }
                    }
                }
                // An empty or unusable setup keeps the default rather than showing no lines at
                // all.
                if (!entries.isEmpty()) {
                    sessionDisplayConfig = entries;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Reset so that the finally block below closes only the second cursor, not the first one
        // again.
        cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(SessionObjectQuery.getSessionCreditLabel(context), null);
            if (cursor != null && cursor.moveToFirst()) {
                String label = cursor.getString(cursor.getColumnIndex("custom_text3"));
                // A label of only spaces passes the isEmpty check but fails the trim check, so
                // sessionCreditLabel stays null.
                if (!TextUtils.isEmpty(label) && label.trim().length() > 0) {
                    sessionCreditLabel = label.trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
