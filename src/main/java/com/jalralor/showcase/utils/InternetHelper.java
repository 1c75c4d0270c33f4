/*
 * Reports whether a network is connected, and resolves a link through its HTTP redirects so an
 * image can be loaded from the final address. getFinalUrlAndDisplayImage runs getFinalURL on a new
 * thread, then hands the result to Picasso on the UI thread. getFinalURL calls itself once per
 * redirect and passes the count forward.
 */
package com.jalralor.showcase.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network state and redirect resolution.
 */
public class InternetHelper {

    /**
     * Depth limit for getFinalURL; when it starts from 0, the calls at depths 0 to 4 make
     * requests, so at most five redirects are followed.
     */
    private static final int MAX_REDIRECTS = 5;

    public static boolean isInternetAccessible(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not connected yet, gives false.
        return info != null && info.isConnected();
    }

    /**
     * Follows HTTP redirects (at most five, counting from redirects already followed) and returns
     * the address that finally answers; on any error the last known address. Blocks: call it off
     * the main thread.
     */
    public static String getFinalURL(String url, int redirects) {
        if (url == null || redirects >= MAX_REDIRECTS)
            return url;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Automatic following is off so that each Location can be read and counted here.
            connection.setInstanceFollowRedirects(false);
            // HEAD asks only for the status and headers, not the body.
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            // Any 3xx with a Location header is followed; a 3xx without one, or any other code,
            // ends the chain at the current url.
            if (code >= 300 && code < 400) {
                String location = connection.getHeaderField("Location");
                if (location != null) {
                    // Resolving against the current url makes a relative Location such as
                    // "/img/a.png" keep the current scheme and host.
                    String next = new URL(new URL(url), location).toString();
                    // The finally block runs after this deeper call returns, so each level's
                    // connection is closed only once the whole chain below it has finished.
                    return getFinalURL(next, redirects + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        // Reached after a non-redirect answer or an exception, so a failure gives back the last
        // address reached, never null unless null came in.
        return url;
    }

    /**
     * Resolves the image address off the main thread, then shows the image in imageView.
     */
    public static void getFinalUrlAndDisplayImage(final Activity activity, final ImageView imageView, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String finalUrl = getFinalURL(url, 0);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have finished while the request ran; in that case
                        // nothing is loaded into its view.
                        if (!activity.isFinishing())
                            Picasso.get().load(finalUrl).into(imageView);
                    }
                });
            }
        }, "getFinalUrl").start();
    }
}
