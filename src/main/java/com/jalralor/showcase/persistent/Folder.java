/*
 * Stores the current show folder and three user folders in the shared Constant.GLOBAL preferences.
 * It turns a show or user key into its path through DbDownloadUtils before storing it, and a null
 * key clears the stored entry. It can also compute a show folder for any client and show, and wipe
 * non-image files left by older databases from a folder tree.
 */
package com.jalralor.showcase.persistent;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalralor.showcase.Constant;
import com.jalralor.showcase.dbdownload.DbDownloadUtils;
import com.jalralor.showcase.utils.Formatter;

import java.io.File;

/**
 * Remembers the folders of the current show and user. The paths are those DbDownloadUtils
 * downloads into: files/&lt;client&gt;/&lt;show or user key without dashes&gt;.
 */
public class Folder {

    /**
     * The stored values are folder paths, even though the key strings mention databases.
     */
    private static final String CURRENT_USER_FOLDER = "CURRENT_USER_DATABASE_FOLDER";
    private static final String DEFAULT_USER_FOLDER = "DEFAULT_USER_DATABASE_FOLDER";
    private static final String TEMP_USER_FOLDER = "TEMP_USER_DATABASE_FOLDER";

    private static Folder instance;
    private final Context context;
    private final SharedPreferences preferences;

    public Folder(Context context) {
        // Only the application context is kept, so the static instance holds no activity.
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences(Constant.GLOBAL, Context.MODE_PRIVATE);
    }

    public static synchronized Folder getInstance(Context context) {
        if (instance == null)
            instance = new Folder(context);
        return instance;
    }

    public String getCurrentClientFolder() {
        return DbDownloadUtils.getCurrentClientFolder(context);
    }

    /**
     * The folder a show's files live in for the given client, whether or not it exists.
     */
    public String findShowFolderById(String clientKey, String showKey) {
        // Both keys go through Formatter.strippedKeyID, so the same pair always maps to the same
        // folder; nothing is created on disk.
        return context.getFilesDir() + "/" + Formatter.strippedKeyID(clientKey) + "/" + Formatter.strippedKeyID(showKey);
    }

    public String getCurrentShowFolder() {
        return preferences.getString(Constant.CURRENT_SHOW_DATABASE_FOLDER, null);
    }

    public void setCurrentShowFolder(String showKey) {
        // A null show key stores null, which removes the entry, so getCurrentShowFolder returns
        // null.
        String path = showKey == null ? null : DbDownloadUtils.getThisShowFolder(context, showKey);
        preferences.edit().putString(Constant.CURRENT_SHOW_DATABASE_FOLDER, path).commit();
    }

    public String getCurrentUserFolder() {
        return preferences.getString(CURRENT_USER_FOLDER, null);
    }

    public void setCurrentUserFolder(String userKey) {
        // commit writes synchronously, so the new path is readable at once.
        preferences.edit().putString(CURRENT_USER_FOLDER, userFolder(userKey)).commit();
    }

    public String getDefaultUserFolder() {
        return preferences.getString(DEFAULT_USER_FOLDER, null);
    }

    public void setDefaultUserFolder(String userKey) {
        preferences.edit().putString(DEFAULT_USER_FOLDER, userFolder(userKey)).commit();
    }

    /**
     * The folder a logging-in user's database is downloaded into before it becomes the current
     * one; it is that user's own folder, so the path stays valid afterwards.
     */
    public String getTempUserFolder() {
        return preferences.getString(TEMP_USER_FOLDER, null);
    }

    public void setTempUserFolder(String userKey) {
        preferences.edit().putString(TEMP_USER_FOLDER, userFolder(userKey)).commit();
    }

    private String userFolder(String userKey) {
        // Passes null through, so each user setter can also clear its entry.
        return userKey == null ? null : DbDownloadUtils.getThisUserFolder(context, userKey);
    }

    /**
     * Deletes the databases (and their journals and archives) that versions before 5 left under
     * the client folder; only images stay.
     */
    public static void cleanUpOldDbForV5NewSync(File folder) {
        // A null folder, a plain file or an unreadable folder all give null here and end the call
        // with nothing deleted.
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders are emptied the same way, but the folders themselves are left in
                // place.
                cleanUpOldDbForV5NewSync(file);
            } else {
                // Lower-cased, so names ending in ".PNG" or ".Jpg" are kept too.
                String name = file.getName().toLowerCase();
                if (!(name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".gif"))) {
                    // A file that cannot be deleted now is queued for deletion when the process
                    // exits.
                    if (!file.delete())
                        file.deleteOnExit();
                }
            }
        }
    }
}
