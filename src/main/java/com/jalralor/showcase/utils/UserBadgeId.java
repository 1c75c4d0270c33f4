/*
 * Works out the signed-in user's badge id from the local database and writes it to KeyKeeper. It
 * always ends with that write, so a stale id is overwritten. The SQL comes from IndividualQuery,
 * and the order_number of the first row is used.
 */
package com.jalralor.showcase.utils;

import android.content.Context;
import android.database.Cursor;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.individual.IndividualQuery;
import com.jalralor.showcase.persistent.KeyKeeper;

/**
 * Looks up the current user's badge id (order_number of the user's attendee row in the show) and
 * stores it in KeyKeeper; "0" when the user has none.
 */
public class UserBadgeId {

    private final Context context;

    public UserBadgeId(Context context) {
        this.context = context.getApplicationContext();
    }

    public void set() {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(context);
        // This default is kept when there is no user key, no row, a blank order_number or any
        // error.
        String badgeId = "0";
        String userKey = keyKeeper.getUserKey();
        if (userKey != null) {
            // try-with-resources closes the cursor even when reading from it throws.
            try (Cursor cursor = DatabaseHelper.getInstance(context).db.rawQuery(IndividualQuery.getUserBadgeId(context, userKey), null)) {
                if (cursor.moveToFirst()) {
                    String orderNumber = cursor.getString(cursor.getColumnIndex("order_number"));
                    // Whitespace is trimmed, so " 42 " is stored as "42" and an all-space value
                    // falls back to "0".
                    if (orderNumber != null && !orderNumber.trim().isEmpty())
                        badgeId = orderNumber.trim();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        keyKeeper.setUserBadgeID(badgeId);
    }
}
