/*
 * Treats everything that is not landscape as portrait, so undefined or square orientation values
 * also count as portrait.
 */
package com.jalralor.showcase.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Tells whether the screen is currently in portrait orientation.
 */
public class OrientationUtil {

    public static boolean isPotrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
