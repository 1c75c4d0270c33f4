/*
 * Stores one boolean, whether the gaming leaderboard is shown, in a private SharedPreferences file
 * behind a lazily built singleton. The first getInstance call fixes the instance, and later calls
 * ignore their Context argument. Reads default to false until the setter has written a value.
 */
package com.jalralor.showcase.planner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The planner's own settings, kept in the "PLANNER_SETTING" preferences. One process-wide
 * instance, made from the application context.
 */
@SuppressLint("StaticFieldLeak")
public class PlannerSetting {

    private static final String PREFERENCES = "PLANNER_SETTING";
    private static final String DISPLAY_GAMING_LEADERBOARD = "DISPLAY_GAMING_LEADERBOARD";

    private static PlannerSetting instance;
    private final SharedPreferences sharedPreferences;

    private PlannerSetting(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads calling at once cannot each build an instance; any Context works
     * because only its application context is kept.
     */
    public static synchronized PlannerSetting getInstance(Context context) {
        if (instance == null) {
            instance = new PlannerSetting(context);
        }
        return instance;
    }

    /**
     * True when the user asked to see the gaming leaderboard even before the game starts.
     */
    public boolean getDisplayGamingLeadingrboard() {
        return sharedPreferences.getBoolean(DISPLAY_GAMING_LEADERBOARD, false);
    }

    public void setDisplayGamingLeadingrboard(boolean display) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following get sees the new value.
        sharedPreferences.edit().putBoolean(DISPLAY_GAMING_LEADERBOARD, display).apply();
    }
}
