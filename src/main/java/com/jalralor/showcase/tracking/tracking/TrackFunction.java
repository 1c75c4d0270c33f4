/*
 * Builds the tracking URL from the key and type on the calling thread, then requests it once on a
 * new background thread named TrackFunction; nothing waits for or reads the result.
 */
package com.jalralor.showcase.tracking.tracking;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.type.Text;

/**
 * Reports that the user opened an item, so the show's statistics count it. Types as the callers
 * use them: 1 exhibitor, 2 session, 3 speaker, 4 sponsor, 5 sponsors menu, 8 twitter, 9 planner
 * (the key is then the application key). Runs in the background; a failed report is dropped.
 */
public class TrackFunction {

    private final Context context;
    private final String key;
    private final int type;

    public TrackFunction(Activity activity, String key, int type) {
        // Only the application context is kept, so the activity can finish while the request is
        // running.
        this.context = activity.getApplicationContext();
        this.key = key;
        this.type = type;
    }

    public void run() {
        // A null or empty key sends nothing.
        if (TextUtils.isEmpty(key))
            return;
        final String url = Text.getInstance(context).getTrackUrl(key, type);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Errors are only printed, and the request is not retried.
                    new Server().run(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "TrackFunction").start();
    }
}
