/*
 * Reports landscape by reading the current resource configuration; square or undefined orientation
 * values give false.
 */
package com.jalralor.showcase.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Tells whether the device is currently in landscape orientation.
 */
public class LandscapeHelper {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
