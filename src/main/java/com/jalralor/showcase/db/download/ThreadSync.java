/*
 * Downloads zipped database or image bundles from the mobile web service and merges downloaded
 * SQLite databases into the app's own attached databases. The int type code passed to
 * imageSyncMethod or dbSyncMethod picks the endpoint, the target folder and the file's base name;
 * the request URL, or for showSync a token-authenticated okhttp Response, then goes to
 * Download.downloadFile. A downloaded database is attached under a sync alias, each table of the
 * live alias that also exists in that file is copied over with INSERT OR REPLACE, and the alias is
 * then detached. Merges run one at a time under DatabaseHelper.SYNC_MERGE_LOCK, while a successful
 * image download ends with a commit call to the server instead of a merge.
 */
package com.jalralor.showcase.db.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.jalralor.showcase.NewSync;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.Download;
import com.jalralor.showcase.webservices.HostMap;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.type.Text;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;

public class ThreadSync {
    private static final String TAB = ThreadSync.class.getSimpleName();
    private Context context;
    private KeyKeeper keyKeeper;

    /**
     * dbSyncMethod handles the hundreds codes and imageSyncMethod the thousands codes; any other
     * value leaves filePath null, nothing is downloaded and the method returns false.
     */
    public static final int userSync = 100;
    public static final int showSync = 200;
    public static final int messageSync = 300;
    public static final int pollSync = 400;

    public static final int showImageSync = 1000;
    public static final int userImageSync = 2000;

    public ThreadSync(Context context) {
        this.context = context;
        keyKeeper = KeyKeeper.getInstance(this.context);
    }

    /**
     * Returns true only when Download.downloadFile yields a non-null local path. For showImageSync
     * the archive is saved as show_images.zip in the current show folder, and
     * commit("show_images") then reports it to the server.
     */
    public Boolean imageSyncMethod(int type) {
        Boolean res = false;
        File dirFolder = null;
        String imgDir = "";

        String filePath = null;

        if (type == showImageSync) {
            filePath = syncShowImage();
            dirFolder = new File(Folder.getInstance(context).getCurrentShowFolder());
            imgDir = "show_images";
        }

        if (type == userImageSync) {
            filePath = syncUserImage();
            dirFolder = new File(Folder.getInstance(context).getCurrentUserFolder());
            imgDir = "user_images";
        }

        String localFilePath = null;

        // Skips the download when the type matched neither image code, because filePath and
        // dirFolder would both still be null.
        if (filePath != null) {
            localFilePath = Download.downloadFile(filePath, dirFolder, imgDir + ".zip", imgDir);
        }

        // commit swallows its own IOException, so the result depends only on the download, not on
        // whether the server received the commit.
        if (localFilePath != null) {
            commit(imgDir);
            res = true;
        }

        return res;
    }

    /**
     * Sync Data type -> showSync, userSync, messageSync, pollSync
     */
    public Boolean dbSyncMethod(int type) {
        // Each type fixes the URL builder, the folder and the base name; for example pollSync
        // fetches get_user_polls into poll.zip in the current show folder, and the download is
        // later merged into SHOW_DB.
        String filePath = null;
        String localFilePath = null;

        File dirFolder = null;
        String dbFileName = "";

        if (type == messageSync) {
            filePath = syncMessaging();
            dirFolder = new File(Folder.getInstance(context).getCurrentUserFolder());
            dbFileName = "message";
        }

        if (type == pollSync) {
            filePath = syncPolling();
            dirFolder = new File(Folder.getInstance(context).getCurrentShowFolder());
            dbFileName = "poll";
        }

        if (type == userSync) {
            filePath = syncUser();
            dirFolder = new File(Folder.getInstance(context).getCurrentUserFolder());
            dbFileName = "userSync";
        }

        if (type == showSync) {
            filePath = syncShow();
            dirFolder = new File(Folder.getInstance(context).getCurrentShowFolder());
            dbFileName = "showSync";
        }

        // Stays true unless something in the try throws, which includes the deliberate throws for
        // a missing token or a failed response; false means no merge is attempted.
        boolean resCode = true;
        try {
            if (type == showSync) {
                // The token request's JSON reply is parsed into a DBToken. Only with a non-null
                // token is the database itself requested, with that token, the show key and the
                // current vstamp from NewSync.getCurrentVstamp.
                String tokenReq = NewSync.tokenRequest(
                        new NewSync.TokenRequest("YOUR_CLIENT_KEY", KeyKeeper.getInstance(context).getShowKey()));

                Gson gson = new Gson();
                NewSync.DBToken token = gson.fromJson(tokenReq, NewSync.DBToken.class);
                if (token != null) {
                    Response responseBody =
                            NewSync.geDbRequest(token.getToken(), "YOUR_CLIENT_KEY"
                                    , KeyKeeper.getInstance(context).getShowKey(), NewSync.getCurrentVstamp(context));

                    if (responseBody.isSuccessful()) {
                        localFilePath = Download.downloadFile(responseBody, dirFolder, dbFileName + ".zip", dbFileName);
                    } else {
                        if (responseBody != null && responseBody.body() != null) {
                            // Closing the body on an unsuccessful response releases the connection
                            // before the exception abandons this response.
                            responseBody.body().close();
                        }
                        throw new Exception("error");
                    }
                } else {
                    throw new Exception("error");
                }
            } else {
                if (filePath != null) {
                    localFilePath = Download.downloadFile(filePath, dirFolder, dbFileName + ".zip", dbFileName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resCode = false;
        }

        // A merge runs only when no exception occurred and a local file exists; the method then
        // returns exactly what runSync returns.
        Boolean res = false;
        if (resCode) {
            res = false;
            if (localFilePath != null) {
                res = runSync(localFilePath, type);
            }
        }
        return res;
    }

    /**
     * Sends the URL built by Text.commit(file) through Server.run. An IOException is printed and
     * dropped, so callers get no signal that the commit failed.
     */
    public void commit(String file) {
        Server server = new Server();
        try {
            server.run(Text.getInstance(context).commit(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the shared lock for the whole attach, copy and detach cycle, so no other merge can
     * attach the same alias name between those steps.
     */
    private Boolean runSync(String localFilePath, int newSyncType) {
        // Merges run one at a time (also against DbMerger's), so an attach name is never shared.
        synchronized (DatabaseHelper.SYNC_MERGE_LOCK) {
            return merge(localFilePath, newSyncType);
        }
    }

    /**
     * Maps the type to a live alias and a sync alias: userSync and messageSync go to USER_DB and
     * USER_SYNC_DB, showSync and pollSync to SHOW_DB and SHOW_SYNC_DB. The alias is concatenated
     * into the SQL because SQLite cannot bind identifiers, while the file path is bound as a
     * parameter. Returns false when the attach never succeeds.
     */
    private Boolean merge(String localFilePath, int newSyncType) {
        /**
         * Build a process for updating database
         */
        String alias = "SHOW_DB";
        String syncAlias = "SHOW_SYNC_DB";
        Boolean res = false;

        switch (newSyncType) {
            case userSync:
                alias = "USER_DB";
                syncAlias = "USER_SYNC_DB";
                break;
            case showSync:
                alias = "SHOW_DB";
                syncAlias = "SHOW_SYNC_DB";
                break;
            case messageSync:
                alias = "USER_DB";
                syncAlias = "USER_SYNC_DB";
                break;
            case pollSync:
                alias = "SHOW_DB";
                syncAlias = "SHOW_SYNC_DB";
                break;
            default:
                alias = null;
                syncAlias = null;
                break;
        }
        Boolean isSetup = false;
        try {
            DatabaseHelper.getInstance(context).db.execSQL("ATTACH DATABASE ? AS " + syncAlias, new Object[]{localFilePath});
            isSetup = true;
        } catch (SQLiteException e) {
            e.printStackTrace();
            // If ATTACH fails, DETACH runs on the assumption that the alias is still attached from
            // an earlier run and ATTACH is tried once more; if either fails, the merge is skipped.
            try {
                DatabaseHelper.getInstance(context).db.execSQL("DETACH " + syncAlias);
                DatabaseHelper.getInstance(context).db.execSQL("ATTACH DATABASE ? AS " + syncAlias, new Object[]{localFilePath});
                isSetup = true;
            } catch (SQLiteException retryException) {
                retryException.printStackTrace();
            }
        }

        // The copy step runs only once the downloaded file is attached under syncAlias; otherwise
        // the result stays false.
        if (isSetup) {
            res = executeSyncProcess(syncAlias, alias);
        }
        return res;
    }

    /**
     * Walks every table listed in the live alias's sqlite_master and copies all rows of the
     * same-named table in the attached file with INSERT OR REPLACE, so rows whose key already
     * exists are overwritten and the rest are added. SELECT * relies on both tables having the
     * same columns in the same order. Tables that exist only in the downloaded file are ignored,
     * and any exception ends the loop and returns false.
     */
    private Boolean executeSyncProcess(String syncAlias, String showAlias) {
        Cursor cursor = null;
        Cursor syncCursor = null;
        Boolean res = false;
        try {
            String sql = "SELECT name FROM " + showAlias + ".sqlite_master WHERE type = 'table' ";

            cursor = DatabaseHelper.getInstance(context).db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String tableName = cursor.getString(0);

                    // Closes the previous table's lookup cursor before the next query replaces it,
                    // so only one sync cursor is open at a time.
                    if (syncCursor != null) {
                        syncCursor.close();
                    }
                    syncCursor = DatabaseHelper.getInstance(context).db.rawQuery(
                            "SELECT DISTINCT tbl_name FROM " + syncAlias + ".sqlite_master WHERE tbl_name = ?", new String[]{tableName});
                    // A count of zero means the downloaded database has no table with this name;
                    // that table is logged and skipped rather than treated as an error.
                    if (syncCursor.getCount() != 0) {
                        if (syncCursor.moveToLast()) {
                            String quotedTable = quoteIdentifier(tableName);
                            String insertSql = "INSERT OR REPLACE INTO " + showAlias + "." + quotedTable + " SELECT * FROM " + syncAlias + "." + quotedTable;
                            DatabaseHelper.getInstance(context).db.execSQL(insertSql);
                        }
                    } else {
                        Log.e(TAB, tableName + " Not Existed");
                    }
                    cursor.moveToNext();
                }
            }
            res = true;
        } catch (Exception e) {
            e.printStackTrace();

            res = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (syncCursor != null) {
                syncCursor.close();
            }
            // Detaching in finally frees the alias for the next merge even when the copy failed;
            // if DETACH itself throws, that exception leaves this method.
            DatabaseHelper.getInstance(context).db.execSQL("DETACH " + syncAlias);
        }
        return res;
    }

    /**
     * Wraps the name in double quotes and doubles any embedded quote, so my"tab becomes "my""tab"
     * and spaces or keywords in table names stay valid SQL.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Each builder appends its method name and key parameters straight after the method= of
     * syncURL(); the values are concatenated into the query string as they are.
     */
    private String syncMessaging() {
        return syncURL() + "get_user_messages" +
                "&SHOWKEY=" + keyKeeper.getShowKey() +
                "&CLIENT_KEY=" + keyKeeper.getClientKey() +
                "&USER_KEY=" + keyKeeper.getUserKey() +
                "&DEVICE_KEY=" + keyKeeper.getDeviceID() +
                "&APPLICATION_KEY=" + keyKeeper.getApplicationKey() +
                "&CODE_VERSION=1.0" +
                "&DB_VERSION=1.0";
    }

    private String syncPolling() {
        return syncURL() + "get_user_polls" +
                "&SHOWKEY=" + keyKeeper.getShowKey() +
                "&CLIENT_KEY=" + keyKeeper.getClientKey() +
                "&USER_KEY=" + keyKeeper.getUserKey() +
                "&DEVICE_KEY=" + keyKeeper.getDeviceID() +
                "&APPLICATION_KEY=" + keyKeeper.getApplicationKey() +
                "&CODE_VERSION=1.0" +
                "&DB_VERSION=1.0";
    }

    /**
     * The show and user database builders send SHOW_KEY and no CLIENT_KEY, whereas the messaging,
     * polling and image builders send SHOWKEY together with CLIENT_KEY.
     */
    private String syncShow() {
        return syncURL() + "sync_show_db" +
                "&SHOW_KEY=" + keyKeeper.getShowKey() +
                "&USER_KEY=" + keyKeeper.getUserKey() +
                "&APPLICATION_KEY=" + keyKeeper.getApplicationKey() +
                "&DEVICE_KEY=" + keyKeeper.getDeviceID() +
                "&CODE_VERSION=1.0" +
                "&DB_VERSION=1.0";
    }

    private String syncUser() {
        String url = syncURL() + "sync_user_db" +
                "&SHOW_KEY=" + keyKeeper.getShowKey() +
                "&USER_KEY=" + keyKeeper.getUserKey() +
                "&APPLICATION_KEY=" + keyKeeper.getApplicationKey() +
                "&DEVICE_KEY=" + keyKeeper.getDeviceID() +
                "&CODE_VERSION=1.0" +
                "&DB_VERSION=1.0";
        return url;
    }

    private String syncUserImage() {
        return syncURL() + "sync_user_images" +
                "&SHOWKEY=" + keyKeeper.getShowKey() +
                "&CLIENT_KEY=" + keyKeeper.getClientKey() +
                "&USER_KEY=" + keyKeeper.getUserKey() +
                "&DEVICE_KEY=" + keyKeeper.getDeviceID() +
                "&APPLICATION_KEY=" + keyKeeper.getApplicationKey() +
                "&CODE_VERSION=1.0" +
                "&DB_VERSION=1.0";
    }

    /**
     * The only builder that adds OS_TYPE=ANDROID; it reads the keys through
     * KeyKeeper.getInstance(context) rather than through the keyKeeper field.
     */
    private String syncShowImage() {
        return syncURL() + "sync_show_images" +
                "&SHOWKEY=" + KeyKeeper.getInstance(context).getShowKey() +
                "&CLIENT_KEY=" + KeyKeeper.getInstance(context).getClientKey() +
                "&USER_KEY=" + KeyKeeper.getInstance(context).getUserKey() +
                "&DEVICE_KEY=" + KeyKeeper.getInstance(context).getDeviceID() +
                "&APPLICATION_KEY=" + KeyKeeper.getInstance(context).getApplicationKey() +
                "&CODE_VERSION=1.0" +
                "&DB_VERSION=1.0" +
                "&OS_TYPE=ANDROID";
    }

    /**
     * The fixed base endpoint is passed through HostMap.map, and every builder relies on it ending
     * in method= so that its method name comes next.
     */
    private String syncURL() {
        return HostMap.map("https://services.example/webservices/mobile/mobile_services_ios7.cfc?method=");
    }

}
