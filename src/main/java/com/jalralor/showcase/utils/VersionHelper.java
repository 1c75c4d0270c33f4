/*
 * Tracks the installed version code in the Constant.GLOBAL preferences. It uses that code to
 * detect a first install and a version too old to keep its data, and offers a hard refresh that
 * deletes the downloaded databases. Checks must be made before setInstalledVersionCode, because
 * storing a code ends the first-install state.
 */
package com.jalralor.showcase.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalralor.showcase.Constant;
import com.jalralor.showcase.persistent.Database;
import com.jalralor.showcase.persistent.Folder;

import java.io.File;

/**
 * Remembers which version of the app last ran on this device.
 */
public class VersionHelper {

    private static final String INSTALLED_VERSION_CODE = "INSTALLED_VERSION_CODE";
    /** Versions below this one can no longer read what the server sends. */
    private static final int OLDEST_SUPPORTED_VERSION_CODE = 5000;

    private final Context context;
    private final SharedPreferences preferences;

    public VersionHelper(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences(Constant.GLOBAL, Context.MODE_PRIVATE);
    }

    public boolean isFirstTimeInstalled() {
        // The presence of the key marks an earlier run, not its value, so a stored 0 also ends the
        // first-install state.
        return !preferences.contains(INSTALLED_VERSION_CODE);
    }

    /**
     * 0 when no version has been stored.
     */
    public int getInstalledVersionCode() {
        return preferences.getInt(INSTALLED_VERSION_CODE, 0);
    }

    public void setInstalledVersionCode(int versionCode) {
        // commit() writes synchronously, so the code is on disk before this returns.
        preferences.edit().putInt(INSTALLED_VERSION_CODE, versionCode).commit();
    }

    public boolean isInstalledVersionRetired() {
        // A first install is never retired; a stored 4999 is retired because 4999 < 5000, while
        // 5000 is not.
        return !isFirstTimeInstalled() && getInstalledVersionCode() < OLDEST_SUPPORTED_VERSION_CODE;
    }

    /**
     * Drops every downloaded database, so the next start downloads the show again.
     */
    public void hardRefresh() {
        Folder.cleanUpOldDbForV5NewSync(new File(Folder.getInstance(context).getCurrentClientFolder()));
        // The show, user and default user database settings are all cleared, not only the current
        // show's.
        Database database = Database.getInstance(context);
        database.setCurrentShowDatabase(null);
        database.setCurrentUserDatabase(null);
        database.setDefaultUserDatabase(null);
    }
}
