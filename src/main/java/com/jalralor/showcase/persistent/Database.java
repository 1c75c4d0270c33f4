/*
 * Keeps three database paths in the app-wide Constant.GLOBAL preferences, the same file Folder
 * uses, under keys of their own. Callers get the single instance, then read or write each path;
 * the getters return null until a path has been stored.
 */
package com.jalralor.showcase.persistent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.jalralor.showcase.Constant;

/**
 * Remembers the paths of the current show database and of the current and default user
 * databases. A null path means none.
 */
@SuppressLint("StaticFieldLeak")
public class Database {

    private static final String CURRENT_SHOW_DATABASE = "CURRENT_SHOW_DATABASE";
    private static final String CURRENT_USER_DATABASE = "CURRENT_USER_DATABASE";
    private static final String DEFAULT_USER_DATABASE = "DEFAULT_USER_DATABASE";

    private static Database instance;
    private final SharedPreferences preferences;

    private Database(Context context) {
        preferences = context.getSharedPreferences(Constant.GLOBAL, Context.MODE_PRIVATE);
    }

    /**
     * Built from the application context, so the long-lived static instance holds no activity. It
     * is synchronized so two threads cannot each create one.
     */
    public static synchronized Database getInstance(Context context) {
        if (instance == null)
            instance = new Database(context.getApplicationContext());
        return instance;
    }

    public String getCurrentShowDatabase() {
        return preferences.getString(CURRENT_SHOW_DATABASE, null);
    }

    public void setCurrentShowDatabase(String path) {
        // commit writes synchronously, so a read right after sees the new path. Passing null
        // removes the key, so the getter returns null again.
        preferences.edit().putString(CURRENT_SHOW_DATABASE, path).commit();
    }

    public String getCurrentUserDatabase() {
        return preferences.getString(CURRENT_USER_DATABASE, null);
    }

    public void setCurrentUserDatabase(String path) {
        preferences.edit().putString(CURRENT_USER_DATABASE, path).commit();
    }

    public String getDefaultUserDatabase() {
        return preferences.getString(DEFAULT_USER_DATABASE, null);
    }

    public void setDefaultUserDatabase(String path) {
        preferences.edit().putString(DEFAULT_USER_DATABASE, path).commit();
    }
}
