/*
 * Adds or deletes one device-calendar event per session through the Android calendar provider,
 * following whether the session's bookmark record exists. calendarMethod is the only entry point.
 * It checks its inputs and both calendar permissions, then either inserts an event or deletes the
 * stored one. addEvent picks the calendar with getWritableCalendarId and reads the times with
 * parse. The stored mapping from session key to event id makes repeated calls harmless: an add is
 * skipped when an id is already stored, and a delete is skipped when none is.
 */
package com.jalralor.showcase.planner;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.jalralor.showcase.Bookmark;
import com.jalralor.showcase.obj.session.root.SessionObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Keeps the device calendar in step with session bookmarks: a bookmarked session gets an event in
 * the first writable calendar, and removing the bookmark removes that event. The event ids are kept
 * in the "PLANNER_CALENDAR" preferences by session key. Without the calendar permissions (which
 * the app asks for nowhere) nothing is done.
 */
public final class CalendarUtils {

    /**
     * Preferences file that maps a session key to its calendar event id; -1 marks "no event"
     * throughout.
     */
    private static final String PREFERENCES = "PLANNER_CALENDAR";

    private CalendarUtils() {
    }

    /**
     * Call this after the bookmark has been saved or removed, since the branch follows
     * isBookmarkRecordExisted. It returns silently on null input, a missing permission or an empty
     * session key.
     */
    public static void calendarMethod(Context context, SessionObject sessionObject, Bookmark bookmark) {
        if (context == null || sessionObject == null || bookmark == null) {
            return;
        }
        if (!hasCalendarPermission(context)) {
            return;
        }
        String sessionKey = sessionObject.getSessionKeyId();
        if (TextUtils.isEmpty(sessionKey)) {
            return;
        }
        try {
            if (bookmark.isBookmarkRecordExisted()) {
                // A stored id means an event was already added, so bookmarking the same session
                // again adds no second event.
                if (getStoredEventId(context, sessionKey) == -1) {
                    long eventId = addEvent(context, sessionObject);
                    // Nothing is stored when the insert failed, so the next bookmark of this
                    // session tries the insert again.
                    if (eventId != -1) {
                        storeEventId(context, sessionKey, eventId);
                    }
                }
            } else {
                long eventId = getStoredEventId(context, sessionKey);
                if (eventId != -1) {
                    Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
                    // The id is removed after the delete even when the provider no longer had that
                    // event. If delete throws, the removal is skipped and the id stays for a later
                    // attempt.
                    context.getContentResolver().delete(uri, null, null);
                    removeEventId(context, sessionKey);
                }
            }
        } catch (Exception e) {
            // a calendar provider may be missing or refuse the change; the bookmark stands anyway
            e.printStackTrace();
        }
    }

    private static boolean hasCalendarPermission(Context context) {
        // Both permissions are needed: write for the insert and delete, read for the calendar
        // query.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Inserts the session (title, start, end, room and venue as location) and returns the new
     * event's id, or -1 when there is no writable calendar or the times cannot be read.
     */
    private static long addEvent(Context context, SessionObject sessionObject) {
        // The calendar is looked up before the times are checked. A null cursor or no matching
        // calendar gives -1.
        long calendarId = getWritableCalendarId(context);
        Date start = parse(sessionObject.getSessionStartTime());
        Date end = parse(sessionObject.getSessionEndTime());
        if (calendarId == -1 || start == null || end == null) {
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, sessionObject.getSessionTitle());
        // DTSTART and DTEND take milliseconds since the epoch.
        values.put(CalendarContract.Events.DTSTART, start.getTime());
        values.put(CalendarContract.Events.DTEND, end.getTime());
        // The event is stored in the device time zone, the same zone parse used to read the times.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        String location = location(sessionObject);
        if (!TextUtils.isEmpty(location)) {
            values.put(CalendarContract.Events.EVENT_LOCATION, location);
        }
        if (!TextUtils.isEmpty(sessionObject.getSessionDescription())) {
            values.put(CalendarContract.Events.DESCRIPTION, sessionObject.getSessionDescription());
        }
        Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        if (uri == null) {
            return -1;
        }
        // parseId reads the trailing number of the returned content URI, which is the new event's
        // id.
        return ContentUris.parseId(uri);
    }

    private static String location(SessionObject sessionObject) {
        String room = sessionObject.getSessionRoom();
        String venue = sessionObject.getSessionVenue();
        if (!TextUtils.isEmpty(room) && !TextUtils.isEmpty(venue)) {
            // Example: room "Hall B" and venue "Center" give "Hall B, Center". With only one of
            // them set, that one is used. With neither, the result is venue, which is empty or
            // null, so addEvent adds no location.
            return room + ", " + venue;
        }
        return !TextUtils.isEmpty(room) ? room : venue;
    }

    private static long getWritableCalendarId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {CalendarContract.Calendars._ID};
        // Selects visible calendars where the app may at least contribute events. A primary
        // calendar sorts first, and only the first row is read.
        String selection = CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ? and "
                + CalendarContract.Calendars.VISIBLE + " = 1";
        String[] args = {String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)};
        // try-with-resources closes the cursor. An exception from the query reaches the catch in
        // calendarMethod.
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, projection, selection, args,
                CalendarContract.Calendars.IS_PRIMARY + " desc")) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        return -1;
    }

    /**
     * Session times are stored as "yyyy-MM-dd HH:mm:ss" in the device's time zone.
     */
    private static Date parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        try {
            // A new SimpleDateFormat is made per call because the class is not thread-safe.
            // Locale.US fixes the digit format, and the formatter uses the device's default time
            // zone.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static long getStoredEventId(Context context, String sessionKey) {
        // A key with no stored value gives -1, the "no event" marker that calendarMethod tests.
        return preferences(context).getLong(sessionKey, -1);
    }

    private static void storeEventId(Context context, String sessionKey, long eventId) {
        preferences(context).edit().putLong(sessionKey, eventId).apply();
    }

    private static void removeEventId(Context context, String sessionKey) {
        preferences(context).edit().remove(sessionKey).apply();
    }
}
