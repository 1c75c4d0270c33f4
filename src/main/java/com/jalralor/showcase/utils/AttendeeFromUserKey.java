package com.jalralor.showcase.utils;

import android.content.Context;
import android.database.Cursor;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.individual.IndividualQuery;
import com.jalralor.showcase.obj.individual.Attendee;
import com.jalralor.showcase.webservices.type.Image;

/**
 * Finds the attendee record of a user (by the user key it hangs off).
 */
public class AttendeeFromUserKey {

    /**
     * Null when the user is no attendee of the show. Without isFromAttendeeList, attendees who
     * hid themselves from the app are not found.
     */
    public Attendee getNonStatic(String userKey, Context context, boolean isFromAttendeeList) {
        if (userKey == null)
            return null;
        try (Cursor cursor = DatabaseHelper.getInstance(context).db.rawQuery(
                IndividualQuery.getAttendeeByUserKey(context, userKey, isFromAttendeeList), null)) {
            if (cursor.moveToFirst()) {
                Attendee attendee = AttendeeFromBadge.fromCursor(cursor);
                attendee.setParentKey(userKey);
                attendee.setImageURL(Image.getInstance(context.getApplicationContext()).getCrmImage(userKey));
                return attendee;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
