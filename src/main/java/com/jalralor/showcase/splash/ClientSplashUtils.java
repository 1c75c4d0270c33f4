/*
 * Static helpers for splash screens: one shows an error dialog whose OK button finishes the given
 * activity, the other reports whether the screen is tablet-sized.
 */
package com.jalralor.showcase.splash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;

public class ClientSplashUtils {

    public static void displayTlsErrorDialog(Activity activity) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle("Failed to authenticate device");
        alert.setMessage("Device does not meet minimum security requirements");
        alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        AlertDialog dialog = alert.create();
        // Outside taps no longer dismiss the dialog, so the user leaves through OK, though the
        // back key can still cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static boolean isTablet(Activity activity) {
        // Masking keeps only the size bits, so large and xlarge pass while small and normal fail.
        boolean size = (activity.getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        return size;
    }
}
