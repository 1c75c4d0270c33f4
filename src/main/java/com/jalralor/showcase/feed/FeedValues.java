/*
 * Keeps one shared instance tied to the application context and stores the feed cells' screen
 * width, in dp, in private SharedPreferences.
 */
package com.jalralor.showcase.feed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the feed cells need, kept in SharedPreferences: the screen width in dp.
 */
public class FeedValues {

    private static final String PREFS = "FeedValues";
    private static final String SCREEN_WIDTH = "screenWidth";

    private static FeedValues instance;
    private final Context applicationContext;
    private final SharedPreferences preferences;

    private FeedValues(Context context) {
        applicationContext = context.getApplicationContext();
        preferences = applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized FeedValues getInstance(Context context) {
        // A new instance is made only when the application context differs from the one stored.
        if (instance == null || instance.applicationContext != context.getApplicationContext()) {
            instance = new FeedValues(context);
        }
        return instance;
    }

    public float getScreenWidth() {
        // Returns 0 until setScreenWidth has been called.
        return preferences.getFloat(SCREEN_WIDTH, 0f);
    }

    public void setScreenWidth(float screenWidth) {
        // apply writes to disk in the background, but reads from these preferences see the new
        // value at once.
        preferences.edit().putFloat(SCREEN_WIDTH, screenWidth).apply();
    }
}
