/*
 * Reads the show's hidden speaker roles from the rows that
 * IndividualQuery.sessionSpeakerRoleFilter selects for the current show key. Each exclude_roles
 * value is split on commas into distinct trimmed names. getRoleNotToDisplayArray upper-cases that
 * list so callers can compare without regard to case. Both methods return null rather than an
 * empty list.
 */
package com.jalralor.showcase;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.individual.IndividualQuery;
import com.jalralor.showcase.persistent.KeyKeeper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Speaker roles the show does not want listed (frm_detail 562/1, column text3, a comma separated
 * list of role names).
 */
public class SpeakerFilterConfig {

    /**
     * The hidden role names, trimmed and upper-cased, or null when the show hides none (or the
     * setup cannot be read).
     */
    public static List<String> getRoleNotToDisplayArray(Activity activity) {
        List<String> roles = getRoleNotToDisplayTitles(activity);
        if (roles == null) {
            return null;
        }
        List<String> upper = new ArrayList<>();
        for (String role : roles) {
            // Locale.US keeps the upper-casing independent of the device language; a Turkish
            // locale, for example, would turn i into a dotted capital I.
            upper.add(role.toUpperCase(Locale.US));
        }
        return upper;
    }

    /**
     * The hidden role names as written in the setup (trimmed), or null when there are none.
     */
    public static List<String> getRoleNotToDisplayTitles(Activity activity) {
        List<String> roles = new ArrayList<>();
        Cursor cursor = null;
        try {
            String showKey = KeyKeeper.getInstance(activity.getApplicationContext()).getShowKey();
            cursor = DatabaseHelper.getInstance(activity.getApplicationContext()).db
                    .rawQuery(IndividualQuery.sessionSpeakerRoleFilter(showKey), null);
            if (cursor.moveToFirst()) {
                do {
                    String excludeRoles = cursor.getString(cursor.getColumnIndex("exclude_roles"));
                    if (TextUtils.isEmpty(excludeRoles)) {
                        // In a do-while loop, continue jumps to the moveToNext condition, so a row
                        // with an empty value is simply skipped.
                        continue;
                    }
                    // For example, " Moderator, Panelist,,Moderator" yields [Moderator, Panelist].
                    // Blanks are dropped, and a repeat is kept once; the duplicate check is
                    // case-sensitive.
                    for (String role : excludeRoles.split(",")) {
                        String trimmed = role.trim();
                        if (!trimmed.isEmpty() && !roles.contains(trimmed)) {
                            roles.add(trimmed);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A failure is only logged, and any roles collected before it are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null, not an empty list, tells callers that nothing is hidden.
        return roles.isEmpty() ? null : roles;
    }
}
