/*
 * Keeps per-show values in the SHOW_LEVEL preferences file through one instance for the whole
 * process. Every key has the current show key from KeyKeeper appended, so switching shows changes
 * which stored value is read and written.
 */
package com.jalralor.showcase.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.jalralor.showcase.persistent.KeyKeeper;

/**
 * Values kept per show (preferences file SHOW_LEVEL, keys suffixed with the current show key).
 */
@SuppressLint("StaticFieldLeak")
public class ShowLevelPersistent {

    /**
     * Prefix of the per-show key; for show key S the list is stored under OLD_NOTIFICATION_LIST_S.
     */
    private static final String OLD_NOTIFICATION_LIST = "OLD_NOTIFICATION_LIST_";

    private static ShowLevelPersistent instance;
    private final Context context;
    private final SharedPreferences preferences;

    private ShowLevelPersistent(Context context) {
        // The application context is kept so that the static instance does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences("SHOW_LEVEL", Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context creates the instance; later calls ignore their argument.
     */
    public static synchronized ShowLevelPersistent getInstance(Context context) {
        if (instance == null)
            instance = new ShowLevelPersistent(context);
        return instance;
    }

    /**
     * The show key is read on every access, not cached, so a change of show takes effect at once.
     */
    private String showKey() {
        return KeyKeeper.getInstance(context).getShowKey();
    }

    /**
     * The JSON list of notification ids the user has already read in this show, or null.
     */
    public String getOldNotificationList() {
        return preferences.getString(OLD_NOTIFICATION_LIST + showKey(), null);
    }

    public void updateOldNotificationList(String json) {
        // apply() writes to disk in the background, but the new value is visible to
        // getOldNotificationList at once.
        preferences.edit().putString(OLD_NOTIFICATION_LIST + showKey(), json).apply();
    }
}
