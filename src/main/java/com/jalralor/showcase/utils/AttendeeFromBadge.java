package com.jalralor.showcase.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.individual.IndividualQuery;
import com.jalralor.showcase.obj.individual.Attendee;
import com.jalralor.showcase.webservices.type.Image;

/**
 * Finds an attendee by badge id (con_parent.order_number).
 */
public class AttendeeFromBadge {

    /**
     * Null when no attendee has the badge. Without isFromAttendeeList, attendees who hid
     * themselves from the app are not found.
     */
    public static Attendee get(String badgeId, Context context, boolean isFromAttendeeList) {
        if (badgeId == null)
            return null;
        try (Cursor cursor = DatabaseHelper.getInstance(context).db.rawQuery(
                IndividualQuery.getAttendeeQuery(context, DatabaseUtils.sqlEscapeString(badgeId), isFromAttendeeList), null)) {
            if (cursor.moveToFirst()) {
                Attendee attendee = fromCursor(cursor);
                String parentKey = cursor.getString(cursor.getColumnIndex("parent_key"));
                attendee.setParentKey(parentKey);
                attendee.setImageURL(Image.getInstance(context.getApplicationContext()).getCrmImage(parentKey));
                return attendee;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Attendee getNonStatic(String badgeId, Context context, boolean isFromAttendeeList) {
        return get(badgeId, context, isFromAttendeeList);
    }

    /**
     * The fields both attendee queries return: names, key, company, credentials, title, badge.
     */
    static Attendee fromCursor(Cursor cursor) {
        Attendee attendee = new Attendee();
        attendee.setKeyId(cursor.getString(cursor.getColumnIndex("key_id")));
        attendee.setFirstName(cursor.getString(cursor.getColumnIndex("first_name")));
        attendee.setLastName(cursor.getString(cursor.getColumnIndex("last_name")));
        attendee.setCompanyName(cursor.getString(cursor.getColumnIndex("company_name")));
        attendee.setCredentials(cursor.getString(cursor.getColumnIndex("credentials")));
        attendee.setJobTitle(cursor.getString(cursor.getColumnIndex("title")));
        attendee.setBadgeId(cursor.getString(cursor.getColumnIndex("order_number")));
        return attendee;
    }
}
