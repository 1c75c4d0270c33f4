/*
 * Holds four colours for the show's top bar, bottom bar and navigation buttons, read from the
 * first row of a theme query run on the shared DatabaseHelper database. It also converts colour
 * text into Android colour ints. The single instance caches the colours in fields. resetThemeColor
 * fills those fields and must be called again after the show database changes, because the getters
 * only return the cached values. The static helpers convertStringToColor and makeSelector work
 * without the instance.
 */
package com.jalralor.showcase.persistent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;

import com.jalralor.showcase.AdminSetup;
import com.jalralor.showcase.db.DatabaseHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The current show's colours, read from its theme form (AdminSetup.themeColor): section_text1
 * is the top bar, section_text2 the bottom bar, section_text7 the selected and section_text8 the
 * unselected navigation button colour. Missing or unreadable values keep the defaults.
 */
@SuppressLint("StaticFieldLeak")
public class Theme {

    /**
     * Public, with the same value as the top-bar default, so code outside this class can use it.
     */
    public static final int DEFAULT_CONTAINER_APPS_COLOR = Color.rgb(0x1E, 0x5A, 0x96);
    private static final int DEFAULT_TOP_COLOR = Color.rgb(0x1E, 0x5A, 0x96);
    private static final int DEFAULT_BOTTOM_COLOR = Color.WHITE;
    private static final int DEFAULT_SELECT_COLOR = Color.rgb(0x1E, 0x5A, 0x96);
    private static final int DEFAULT_UNSELECT_COLOR = Color.GRAY;

    /**
     * Matches three numbers of one to three digits separated by commas. An "rgb(" or "rgba("
     * prefix is optional, as is a closing parenthesis. A fourth alpha number may follow and is
     * ignored. Because matches() is used, the whole trimmed text must fit the pattern.
     */
    private static final Pattern RGB = Pattern.compile("(?:rgba?\\()?\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*(?:,\\s*[\\d.]+\\s*)?\\)?");

    private static Theme instance;
    private final Context context;

    private int themeColorTop = DEFAULT_TOP_COLOR;
    private int themeColorBottom = DEFAULT_BOTTOM_COLOR;
    private int navDrawerButtonSelectColor = DEFAULT_SELECT_COLOR;
    private int navDrawerButtonUnSelectColor = DEFAULT_UNSELECT_COLOR;

    private Theme(Context context) {
        // The application context is kept so that this process-long instance holds no Activity.
        this.context = context.getApplicationContext();
        // Reads the colours at once, so the getters never return values that were not at least
        // tried from the database.
        resetThemeColor();
    }

    public static synchronized Theme getInstance(Context context) {
        if (instance == null)
            instance = new Theme(context);
        return instance;
    }

    /**
     * Reads the colours again from the show database now attached; without one (or without a
     * theme row) the defaults come back.
     */
    public void resetThemeColor() {
        // The locals start at the defaults and are copied to the fields only after the try. A
        // failed query therefore leaves the defaults, while a failure part way keeps the colours
        // already read.
        int top = DEFAULT_TOP_COLOR;
        int bottom = DEFAULT_BOTTOM_COLOR;
        int select = DEFAULT_SELECT_COLOR;
        int unselect = DEFAULT_UNSELECT_COLOR;

        Cursor cursor = null;
        try {
            // Any exception from the query or from the column reads is caught below and only
            // printed.
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(AdminSetup.themeColor(context), null);
            // Only the first row is used; any further rows are ignored.
            if (cursor.moveToFirst()) {
                top = convertStringToColor(cursor.getString(cursor.getColumnIndex("section_text1")), top);
                bottom = convertStringToColor(cursor.getString(cursor.getColumnIndex("section_text2")), bottom);
                select = convertStringToColor(cursor.getString(cursor.getColumnIndex("section_text7")), select);
                unselect = convertStringToColor(cursor.getString(cursor.getColumnIndex("section_text8")), unselect);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        themeColorTop = top;
        themeColorBottom = bottom;
        navDrawerButtonSelectColor = select;
        navDrawerButtonUnSelectColor = unselect;
    }

    public int getThemeColorTop() {
        return themeColorTop;
    }

    public int getThemeColorBottom() {
        return themeColorBottom;
    }

    public int getNavDrawerButtonSelectColor() {
        return navDrawerButtonSelectColor;
    }

    public int getNavDrawerButtonUnSelectColor() {
        return navDrawerButtonUnSelectColor;
    }

    /**
     * Colours for checked/selected states, the unselected colour otherwise.
     */
    public static ColorStateList makeSelector(int unselectedColor, int selectedColor) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        // ColorStateList uses the first state set that matches. Checked, selected or pressed each
        // give the selected colour, and the empty set, placed last, catches every other state.
        // Moved earlier, the empty set would match everything first.
        int[] colors = new int[]{selectedColor, selectedColor, selectedColor, unselectedColor};
        return new ColorStateList(states, colors);
    }

    /**
     * Black when the text is not a colour.
     */
    public static int convertStringToColor(String colorString) {
        return convertStringToColor(colorString, Color.BLACK);
    }

    /**
     * Accepts "#RRGGBB", "#AARRGGBB", "RRGGBB", "r,g,b" and "rgb(r,g,b)"; anything else gives
     * defaultColor.
     */
    public static int convertStringToColor(String colorString, int defaultColor) {
        if (TextUtils.isEmpty(colorString))
            return defaultColor;
        // Example: " rgb(30, 90, 150) " is trimmed, matches the pattern and gives 0xFF1E5A96.
        // "1E5A96" fails the pattern, gains a leading # and parseColor gives the same colour.
        String value = colorString.trim();
        try {
            Matcher matcher = RGB.matcher(value.toLowerCase());
            if (matcher.matches()) {
                // Each channel is capped at 255, so "300,0,0" gives pure red (255, 0, 0) rather
                // than the default.
                return Color.rgb(Math.min(255, Integer.parseInt(matcher.group(1))),
                        Math.min(255, Integer.parseInt(matcher.group(2))),
                        Math.min(255, Integer.parseInt(matcher.group(3))));
            }
            // Text without # gets one so that bare hex can be read. Any text parseColor rejects
            // throws and falls through to defaultColor.
            if (!value.startsWith("#"))
                value = "#" + value;
            return Color.parseColor(value);
        } catch (Exception e) {
            return defaultColor;
        }
    }
}
