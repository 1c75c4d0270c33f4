/*
 * Shows the two short toasts, login required and no access to a feature, using string resources so
 * the text follows the app's locale.
 */
package com.jalralor.showcase.utils;

import android.content.Context;
import android.widget.Toast;

import com.jalralor.showcase.R;

/**
 * The short messages shown when a feature needs a login or the user lacks access to it.
 */
public class Toasts {

    public static void notLoggedIn(Context context) {
        Toast.makeText(context, R.string.please_login, Toast.LENGTH_SHORT).show();
    }

    public static void noFeatureAccess(Context context) {
        Toast.makeText(context, R.string.no_feature_access, Toast.LENGTH_SHORT).show();
    }
}
