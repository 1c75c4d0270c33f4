/*
 * Locks an activity to the sensor variant of its current orientation (landscape or portrait) and
 * remembers the orientation it requested before, so unlockScreenOrientation can restore it.
 */
package com.jalralor.showcase.dbdownload;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds an activity in its current orientation while background work runs, and gives back the
 * orientation it asked for before.
 */
public class AsyncLockHelper {

    /**
     * Weak keys let a destroyed activity be collected even if it was never unlocked.
     */
    private static final Map<Activity, Integer> previousOrientations = new WeakHashMap<>();

    public static synchronized void lockScreenOrientation(Activity activity) {
        if (activity == null)
            return;
        // Only the first lock records the orientation, so a second lock does not save the locked
        // value as the one to restore.
        if (!previousOrientations.containsKey(activity))
            previousOrientations.put(activity, activity.getRequestedOrientation());
        // The sensor variants still allow a 180-degree flip within the locked orientation.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    public static synchronized void unlockScreenOrientation(Activity activity) {
        if (activity == null)
            return;
        Integer previous = previousOrientations.remove(activity);
        // An activity that was never locked falls back to UNSPECIFIED.
        activity.setRequestedOrientation(previous == null ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : previous);
    }
}
