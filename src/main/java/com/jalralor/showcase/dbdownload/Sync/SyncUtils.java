/*
 * Helpers that build the sync service URLs and send commit notices. getUrlPreFix picks one of five
 * report hosts at random and passes the address through HostMap; getKeyedUrl and UserDbSync's URL
 * append a method name and key parameters to that prefix. commit sends a commit request of one of
 * the three types defined here.
 */
package com.jalralor.showcase.dbdownload.Sync;

import android.content.Context;

import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.webservices.HostMap;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.type.Text;

import java.io.IOException;
import java.util.Random;

public class SyncUtils {
    /**
     * Commit types passed to commit; UserDbSync uses the user database type.
     */
    public static final String COMMIT_USER_IMAGES = "user_images";
    public static final String COMMIT_SHOW_IMAGES = "show_images";
    public static final String COMMIT_USER_SQLITE = "user_sqlite";


    /**
     * An IOException from the request is printed and not rethrown, so callers cannot tell whether
     * the commit reached the server.
     */
    public static void commit(Context context, String type) {
        Server server = new Server();
        try {
            server.run(Text.getInstance(context).commit(type));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getUrlPreFix() {
        StringBuilder sb = new StringBuilder();
        sb.append("https://");
        sb.append("reports");
        sb.append(getRandomServer());
        sb.append(".sync-service.example");
        sb.append("/webservices/");
        sb.append("events");
        sb.append("/" + "mobile_services_ios7.cfc?method=");
        return HostMap.map(sb.toString());
    }

    /** The address of a sync method, with the keys of the show, client, user, device and application. */
    public static String getKeyedUrl(Context context, String method) {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(context);
        // Values are appended as they are, without URL encoding.
        return getUrlPreFix() + method +
                "&SHOWKEY=" + keyKeeper.getShowKey() +
                "&CLIENT_KEY=" + keyKeeper.getClientKey() +
                "&USER_KEY=" + keyKeeper.getUserKey() +
                "&DEVICE_KEY=" + keyKeeper.getDeviceID() +
                "&APPLICATION_KEY=" + keyKeeper.getApplicationKey() +
                "&CODE_VERSION=1.0" +
                "&DB_VERSION=1.0";
    }

    // picks one of the report servers 1..5
    private static int getRandomServer() {
        int randomNum;
        Random r = new Random();
        // nextInt(5) yields 0 to 4, so adding 1 keeps the result inside the five hosts.
        randomNum = r.nextInt(5) + 1;
        return randomNum;
    }

}
