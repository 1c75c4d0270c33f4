/*
 * Trims a link, passes it through Domain.prefixHTTPS and hands it to whatever app handles
 * ACTION_VIEW for it.
 */
package com.jalralor.showcase.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Opens links outside the app.
 */
public class WebViewHelper {

    /**
     * Opens the url in the device's browser (https:// is added when no scheme is given). The
     * backTitle names the screen the user returns to; an external browser has its own back, so it
     * is not shown.
     */
    public static void openWithBrowser(Activity activity, String backTitle, String url) {
        // A null activity or a blank url does nothing; the second check catches urls made only of
        // spaces.
        if (activity == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Domain.prefixHTTPS(url.trim())));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No browser found", Toast.LENGTH_SHORT).show();
        }
    }
}
