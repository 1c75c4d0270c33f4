/*
 * Stores the gaming state in one private SharedPreferences file: the QR scanner switch, the user's
 * score, pending calls and bookmarked link keys. A single shared instance is handed out and reads
 * and writes straight through to the preferences, so every caller sees the same values. Writes use
 * apply, which updates memory at once and saves to disk in the background.
 */
package com.jalralor.showcase.gaming;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Gaming state kept in SharedPreferences. The sets come back as mutable HashSet copies, since
 * callers cast, change and store them again.
 */
public class GamingValues {

    private static final String PREFS = "GamingValues";
    private static final String QR_SCANNER_ON = "gamingQrScannerOn";
    private static final String USER_GAME_SCORE = "userGameScore";
    private static final String PENDING_CALLS = "gamingPendingCalls";
    private static final String BOOKMARKS_LINK_KEYS = "bookmarksLinkKeys";

    private static GamingValues instance;
    private final Context applicationContext;
    private final SharedPreferences preferences;

    private GamingValues(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // an activity.
        applicationContext = context.getApplicationContext();
        preferences = applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls build only one instance; a different application
     * context, compared by reference, replaces it.
     */
    public static synchronized GamingValues getInstance(Context context) {
        if (instance == null || instance.applicationContext != context.getApplicationContext()) {
            instance = new GamingValues(context);
        }
        return instance;
    }

    public boolean getGamingQrScannerOn() {
        return preferences.getBoolean(QR_SCANNER_ON, false);
    }

    public void setGamingQrScannerOn(boolean on) {
        preferences.edit().putBoolean(QR_SCANNER_ON, on).apply();
    }

    /** The user's score as a percentage of the maximum score. */
    public float getUserGameScore() {
        // Returns 0 until a score has been stored.
        return preferences.getFloat(USER_GAME_SCORE, 0f);
    }

    public void setUserGameScore(float score) {
        preferences.edit().putFloat(USER_GAME_SCORE, score).apply();
    }

    public Set<String> getGamingPendingCalls() {
        // An empty set comes back when nothing is stored.
        return new HashSet<>(preferences.getStringSet(PENDING_CALLS, new HashSet<String>()));
    }

    public void setGamingPendingCalls(Set<String> calls) {
        // Stores a copy, so later changes to the caller's set do not reach the stored value.
        preferences.edit().putStringSet(PENDING_CALLS, new HashSet<>(calls)).apply();
    }

    public Set<String> getBookmarksLinkKeys() {
        return new HashSet<>(preferences.getStringSet(BOOKMARKS_LINK_KEYS, new HashSet<String>()));
    }

    public void setBookmarksLinkKeys(Set<String> linkKeys) {
        preferences.edit().putStringSet(BOOKMARKS_LINK_KEYS, new HashSet<>(linkKeys)).apply();
    }
}
