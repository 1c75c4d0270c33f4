/*
 * Reads an application id from the menu table in the constructor and starts that app with
 * launchOtherWith, falling back to the store app and then to the store's web page.
 */
package com.jalralor.showcase.extra.otherapps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.jalralor.showcase.db.DatabaseHelper;

/**
 * Mobile app launcher (home net code 68): the menu entry's custom_text2 holds the Android
 * application id of another app. Launching opens that app, or its store page when it is not
 * installed.
 */
public class OtherApp {

    private String appsID;

    public OtherApp(Context context, String menuKeyId) {
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(
                    "select mobile_menu.custom_text2 from SHOW_DB.sup_mast as mobile_menu " +
                            "where mobile_menu.key_id = ? and mobile_menu.type = 996 and mobile_menu.active = 1",
                    new String[]{String.valueOf(menuKeyId)});
            // Only the first row counts, and the stored id is trimmed; appsID stays null when
            // there is no row, the value is blank, or the query throws.
            if (cursor.moveToFirst()) {
                String value = cursor.getString(0);
                if (value != null && value.trim().length() > 0) {
                    appsID = value.trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public String getAppsID() {
        return appsID;
    }

    public static void launchOtherWith(Activity activity, String appsID) {
        // The package manager returns null when the package is not installed or has no launcher
        // entry, which leads on to the store.
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(appsID);
        if (launchIntent != null) {
            activity.startActivity(launchIntent);
            return;
        }
        try {
            // The market scheme opens a store app; when no app handles it, the same details page
            // is opened on the web instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appsID)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appsID)));
        }
    }
}
