package com.jalralor.showcase.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and key formatting. Database times look like "2020-05-01 09:30:00" (sometimes with a
 * fraction or a 'T'); the server's JSON dates may also read like "May, 01 2020 09:30:00".
 */
public class Formatter {

    /** "9:30 AM": session and appointment times. */
    private static final int TIME = 0;
    /** "Friday, May 1, 2020": a session's day. */
    private static final int FULL_DAY = 5;
    /** "20200501093000": part of file names (menu icons). */
    private static final int FILE_STAMP = 12;
    /** "Friday, May 1": day groups and their headers in lists. */
    private static final int DAY_GROUP = 14;
    /** "Fri, May 1": day headings of an exhibitor's appointments. */
    private static final int SHORT_DAY = 17;

    private static final String[] INPUT_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss.SSS",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "MMMM, dd yyyy HH:mm:ss",
            "MMM, dd yyyy HH:mm:ss",
            "MMMM dd, yyyy HH:mm:ss",
            "yyyy-MM-dd"
    };

    /**
     * Formats a database time in one of the styles above; "" when the text is not a date.
     */
    public static String formatDateTime(String dateTime, int style) {
        Date date = convertStringToDate(dateTime);
        if (date == null)
            return "";
        return new SimpleDateFormat(patternFor(style), Locale.US).format(date);
    }

    private static String patternFor(int style) {
        switch (style) {
            case TIME:
                return "h:mm a";
            case FULL_DAY:
                return "EEEE, MMMM d, yyyy";
            case FILE_STAMP:
                return "yyyyMMddHHmmss";
            case DAY_GROUP:
                return "EEEE, MMMM d";
            case SHORT_DAY:
                return "EEE, MMM d";
            default:
                return "yyyy-MM-dd HH:mm:ss";
        }
    }

    /**
     * Parses a database or server time; null when the text is empty or not a date.
     */
    public static Date convertStringToDate(String dateTime) {
        if (TextUtils.isEmpty(dateTime))
            return null;
        String value = dateTime.trim();
        // fractions of any length become milliseconds
        value = value.replaceFirst("(\\d{2}:\\d{2}:\\d{2})\\.(\\d{1,3})\\d*", "$1.$2");
        for (String pattern : INPUT_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                Date date = format.parse(value);
                if (date != null)
                    return date;
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /**
     * A file-name stamp ("20200501093000") of a server date, used in splash image names; text
     * that is not a date is kept with only its letters and digits.
     */
    public static String convertStringToDateImage(String dateTime) {
        Date date = convertStringToDate(dateTime);
        if (date == null)
            return dateTime == null ? "" : dateTime.replaceAll("[^A-Za-z0-9]", "");
        return new SimpleDateFormat(patternFor(FILE_STAMP), Locale.US).format(date);
    }

    /**
     * A key without its dashes, as used for folder names; "" for null.
     */
    public static String strippedKeyID(String keyId) {
        if (keyId == null)
            return "";
        return keyId.replace("-", "").trim();
    }

    /**
     * How long ago a time was: "Just now", "5 mins ago", "3 hours ago", "Yesterday", or the date
     * ("May 1"); "" when the text is not a date.
     */
    public static String getHowManyMinsBefore(String dateTime) {
        Date date = convertStringToDate(dateTime);
        if (date == null)
            return "";
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000L;
        if (minutes < 1)
            return "Just now";
        if (minutes < 60)
            return minutes == 1 ? "1 min ago" : minutes + " mins ago";
        long hours = minutes / 60;
        if (hours < 24)
            return hours == 1 ? "1 hour ago" : hours + " hours ago";

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR))
            return "Yesterday";

        Calendar now = Calendar.getInstance();
        String pattern = then.get(Calendar.YEAR) == now.get(Calendar.YEAR) ? "MMM d" : "MMM d, yyyy";
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
