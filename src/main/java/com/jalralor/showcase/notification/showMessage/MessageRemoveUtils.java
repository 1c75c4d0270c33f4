/*
 * Reads the list of removed show message keys from the exclusion form row and applies it.
 * removeMessage marks the listed messages in the local table through ShowMessage's queries.
 * getPostsToExcludeList turns the same keys into an SQL list for queries that must leave them out.
 * Both read the list through rawExcludeList and splitKeys.
 */
package com.jalralor.showcase.notification.showMessage;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.jalralor.showcase.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Show messages that the organizer removed: their keys are listed in section_text1 of the
 * exclusion form row (ShowMessage.getPostsToExcludeQuery).
 */
public class MessageRemoveUtils {

    /**
     * Sets active = 0 on every still active message of the exclusion list.
     */
    public static void removeMessage(Context context) {
        String keys = rawExcludeList(context);
        if (TextUtils.isEmpty(keys)) {
            return;
        }
        for (String key : splitKeys(keys)) {
            // Each key is checked on its own. A key with no stored message is skipped, and a
            // failure on one key is logged without stopping the rest.
            try (Cursor cursor = DatabaseHelper.getInstance(context).db.rawQuery(ShowMessage.selectMessageByKeyID(key), null)) {
                if (cursor.getCount() > 0) {
                    DatabaseHelper.getInstance(context).db.execSQL(ShowMessage.removeShowMessage(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The excluded keys as a comma-separated list of quoted SQL literals, or "" when there are
     * none.
     */
    public static String getPostsToExcludeList(Context context) {
        StringBuilder sb = new StringBuilder();
        for (String key : splitKeys(rawExcludeList(context))) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            // sqlEscapeString wraps each key in single quotes and doubles any quotes inside, so
            // keys a and b'c give 'a', 'b''c'.
            sb.append(DatabaseUtils.sqlEscapeString(key));
        }
        return sb.toString();
    }

    private static String rawExcludeList(Context context) {
        try (Cursor cursor = DatabaseHelper.getInstance(context).db.rawQuery(ShowMessage.getPostsToExcludeQuery(context), null)) {
            // Only the first matching row is read; no row or a failed query gives "".
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("section_text1"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** Splits on commas, trims and unquotes each key; empty keys are dropped. */
    private static List<String> splitKeys(String keys) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(keys)) {
            return list;
        }
        for (String key : keys.split(",")) {
            String k = key.trim();
            // A quoted key loses its outer quotes, and doubled quotes inside become one; for
            // example, " 'x''y' , ,z" gives x'y and z.
            if (k.length() >= 2 && k.startsWith("'") && k.endsWith("'")) {
                k = k.substring(1, k.length() - 1).replace("''", "'");
            }
            if (!k.isEmpty()) {
                list.add(k);
            }
        }
        return list;
    }
}
