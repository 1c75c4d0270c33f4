/*
 * Static helpers for the database-download tasks. They fetch the server base, the default user key
 * and app keys over HTTP through Server. They build folder paths under the current client folder,
 * which is created on first use, and they read access rights and show websites from the attached
 * show and user databases. Every show and user folder nests under getCurrentClientFolder. Network
 * and query helpers swallow exceptions and report failure as null, an empty value or false, so
 * callers must check the result.
 */
package com.jalralor.showcase.dbdownload;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.event.root.Event;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.DeviceHelper;
import com.jalralor.showcase.utils.Domain;
import com.jalralor.showcase.utils.Formatter;
import com.jalralor.showcase.webservices.HostMap;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.type.Text;

import java.io.File;

public class DbDownloadUtils {

    /**
     * Sends the stored client key to the client_server service, with the request address first
     * passed through HostMap.map. Returns the raw reply, or null when any step throws.
     */
    static String getServer(Context context) {
        String server = null;

        try {
            Server serverRequest = new Server();
            String devUrl = "https://www.eventservices.example/webservices/eshow/mobile_services_ios7.cfc?method=client_server&CODE_VERSION=1.0&DB_VERSION=1.1&client_key="
                    + KeyKeeper.getInstance(context).getClientKey();

            server = serverRequest.run(HostMap.map(devUrl));


        } catch (Exception e) {
            e.printStackTrace();
        }

        return server;
    }

    /**
     * DefaultUserDbAsyncTask stops with a device-info error when this returns false.
     */
    static boolean captureDeviceInfo(Context context) {
        DeviceHelper deviceHelper = new DeviceHelper(context);
        return deviceHelper.getDeviceInfo();
    }

    /**
     * Returns the response body from the address Text builds, unchecked and untrimmed, or null on
     * any exception.
     */
    static String getDefaultUserKey(Context context) {
        String defUserKeyString = null;

        String defaultUserKeyUrl =Text.getInstance(context).getDefaultUserKeyUrl();

        try {
            Server userKeyServer = new Server();
            defUserKeyString = userKeyServer.run(defaultUserKeyUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defUserKeyString;
    }

    /**
     * Gives the client folder plus the key after Formatter.strippedKeyID, creating the folder if
     * it is absent; the path is returned even if mkdirs fails.
     */
    public static String getDefaultUserDbDownloadLocation(Context context, String defaultUserKey) {

        String defUserDBLocation = getCurrentClientFolder(context) + "/" + Formatter.strippedKeyID(defaultUserKey);
        File defDBFolder = new File(defUserDBLocation);
        if (!defDBFolder.exists()) {
            defDBFolder.mkdirs();
        }

        return defUserDBLocation;
    }

    /**
     * A folder saved under CURRENT_CLIENT_DATABASE_FOLDER in GLOBAL preferences is returned as is,
     * without checking that it exists. Otherwise the folder is derived from the files directory
     * and the client key, created if needed and never written back, so it is recomputed on every
     * call.
     */
    public static String getCurrentClientFolder(Context context) {
        SharedPreferences global = context.getSharedPreferences("GLOBAL", Context.MODE_PRIVATE);
        String currentFolder = global.getString("CURRENT_CLIENT_DATABASE_FOLDER", null);

        if (currentFolder == null) {
            currentFolder = context.getFilesDir() + "/" + Formatter.strippedKeyID(KeyKeeper.getInstance(context).getClientKey());
            File currentClientfolder = new File(currentFolder);
            if (!currentClientfolder.exists()) {
                currentClientfolder.mkdirs();
            }
        }

        return currentFolder;
    }

    /**
     * Nests the show key's folder under the client folder and creates it on demand.
     */
    public static String getThisShowFolder(Context context, String showKey) {
        String thisShowFolder = getCurrentClientFolder(context) + "/" +  Formatter.strippedKeyID(showKey) ;
        File thisShowfolder = new File(thisShowFolder);

        if (!thisShowfolder.exists()) {
            thisShowfolder.mkdirs();

        }

        return thisShowFolder;
    }

    public static String getThisUserFolder(Context context, String userKey) {
        String thisUserFolder = getCurrentClientFolder(context) + "/" +  Formatter.strippedKeyID(userKey) ;
        File thisUserfolder = new File(thisUserFolder);

        if (!thisUserfolder.exists()) {
            thisUserfolder.mkdirs();
        }

        return thisUserFolder;

    }

    /**
     * Calling this also creates the show folder, as a side effect of getThisShowFolder.
     */
    public static String getThisShowDbPath(Context context, String defaultShowKey) {
        String showDbPath = getThisShowFolder(context, defaultShowKey)+"/eshowMainDBiOS7.sqlite";
        return showDbPath;
    }


    /**
     * Queries with the stored client key and the event's show key, and reads only the first row.
     * With no rows, or on an exception, the returned object is left unset. A null auth_code is
     * skipped, but access_rights is copied even when null.
     */
    public static AccessRightObject getAccessRight(Context context, Event thisEvent) {
        AccessRightObject showAccessRight = new AccessRightObject();
        Cursor cAppAccess = null;

        try {
            String clientKey = KeyKeeper.getInstance(context).getClientKey();
            String showKey = thisEvent.getShowKey();
            String accessRightSQLString = AccessRightQuery.getAccessRightQuery(clientKey, showKey);

            cAppAccess = DatabaseHelper.getInstance(context).db.rawQuery(accessRightSQLString, null);

            if (cAppAccess.getCount() != 0) {
                if (cAppAccess.moveToFirst()) {
                    String authCode = cAppAccess.getString(cAppAccess.getColumnIndex("auth_code"));
                    String accessRight = cAppAccess.getString(cAppAccess.getColumnIndex("access_rights"));

                    if (authCode != null) {
                        showAccessRight.setAuthCode(authCode);
                    }

                    showAccessRight.setAccessRight(accessRight);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cAppAccess != null) {
                cAppAccess.close();
            }
        }

        return showAccessRight;
    }



    public static String getPublicUrl(Context context, String showKey) {

        String website = "";
        Cursor cSavedapp = null;

        try
        {
            // The SHOW_DB prefix requires the show database to be attached to the helper's
            // connection.
            String publicUrlQuery = "SELECT show_mast.website from SHOW_DB.con_parent as show_mast where show_mast.key_id = ?";

            // String.valueOf turns a null showKey into the text null, so the bind argument itself
            // is never null.
            cSavedapp = DatabaseHelper.getInstance(context).db.rawQuery(publicUrlQuery, new String[]{String.valueOf(showKey)});
            if (cSavedapp.getCount() != 0) {
                if (cSavedapp.moveToFirst()) {
                    website = cSavedapp.getString(cSavedapp.getColumnIndex("website"));
                }
            }

            cSavedapp.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if(cSavedapp != null){
                cSavedapp.close();
            }

        }

        // website stays empty when no row matches or the query throws; prefixHTTPS is applied in
        // every case, including to a null column value.
        return Domain.prefixHTTPS(website);
    }

    /**
     * Uses the key_id of the matching USER_DB row as the application key, and only asks the server
     * when the query returns no rows. A found key is stored and the method returns true. If
     * neither source gives a key, KeyKeeper is unchanged and the method returns false.
     */
    public static boolean resetApplicationKey(Context context, String showKey, String userKey){
        Cursor cApps = null;
        boolean isKeyUpdated = false;
        String appKey = null;

        try {
            // When several rows qualify, ordering by create_date with LIMIT 1 picks the
            // earliest-created one.
            String appsQuery= "select key_id from USER_DB.con_parent where con_parent.show_id = ? and con_parent.type = 669 and con_parent.active = 1 and con_parent.parent_key = ? order by create_date LIMIT 1";

            try {
                cApps = DatabaseHelper.getInstance(context).db.rawQuery(appsQuery,
                        new String[]{String.valueOf(showKey), String.valueOf(userKey)});


                if (cApps.getCount() != 0) {
                   if (cApps.moveToFirst()) {
                       appKey = cApps.getString(cApps.getColumnIndex("key_id"));
                   }

                } else {
                    String appsKeyUrl = Text.getInstance(context).getAppsKeyUrl(showKey, userKey);

                    try {
                        Server appKeyServer = new Server();
                        appKey = appKeyServer.run(appsKeyUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if(appKey != null ){
                    KeyKeeper.getInstance(context).setApplicationKey(appKey);

                    if(!KeyKeeper.getInstance(context).isUserLoggedIn()){ // without a logged-in user this app key also becomes the default app key
                        KeyKeeper.getInstance(context).setDefaultAppsKey(appKey);
                    }

                    isKeyUpdated = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // Closes the cursor on every path, including when the query or the server call throws.
            if(cApps != null){
                cApps.close();
            }
        }
        return isKeyUpdated;
    }

}
