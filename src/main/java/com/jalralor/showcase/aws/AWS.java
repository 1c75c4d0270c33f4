/*
 * Builds the URLs and headers for the message service and runs a prepared call synchronously. Like
 * URLs carry the client, message, user, show and like ids as encoded query parameters under
 * MESSAGES_URL. addLikeURL and removeLikeURL yield the same URL; only the request method chosen by
 * the sender tells them apart. callAndWait hands an AwsCallObj to AwsAuthentication.CallAwsApi on
 * the thread pool and blocks for its result, turning a null reply, a timeout or an error into
 * AWS_CALL_FAILED.
 */
package com.jalralor.showcase.aws;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.jalralor.showcase.AwsAuthentication;
import com.jalralor.showcase.obj.AwsCallObj;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The legacy message service on the mobile support base: show messages, their likes and the
 * user's direct messages, all under "messages".
 */
public class AWS {

    /**
     * Sub types of the net_itinerary rows the message service deals in.
     */
    public enum SubTypes {
        USER_MESSAGE(29);

        private final int value;

        SubTypes(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static final String MESSAGES_URL = AwsAuthentication.HTTP + AwsAuthentication.DOMAIN + AwsAuthentication.BODY + "messages";

    /**
     * Builds a new client on each call, with a 10 second connect timeout and a 30 second read
     * timeout.
     */
    public static OkHttpClient initializeAuthenticatedClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /** URL that records a like (POST). */
    public static String addLikeURL(String clientKey, String messageId, String userKey, String showKey, String likeId) {
        return likeURL(clientKey, messageId, userKey, showKey, likeId);
    }

    /** URL that removes a like (DELETE). */
    public static String removeLikeURL(String clientKey, String messageId, String userKey, String showKey, String likeId) {
        return likeURL(clientKey, messageId, userKey, showKey, likeId);
    }

    private static String likeURL(String clientKey, String messageId, String userKey, String showKey, String likeId) {
        // Uri.Builder percent-encodes each value; for example, a message id "a b" is sent as
        // message_id=a%20b.
        return Uri.parse(MESSAGES_URL + "/like").buildUpon()
                .appendQueryParameter("client_id", clientKey)
                .appendQueryParameter("message_id", messageId)
                .appendQueryParameter("user_key", userKey)
                .appendQueryParameter("show_id", showKey)
                .appendQueryParameter("like_id", likeId)
                .build().toString();
    }

    public static HashMap<String, String> headers() {
        // A new map is built on each call, so a caller can add headers without affecting other
        // requests.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("cache-control", "no-cache");
        return headers;
    }

    /**
     * Runs a complete call through AwsAuthentication and waits for it; the reply body, or
     * AWS_CALL_FAILED. Must not run on the UI thread.
     */
    public static String callAndWait(Context context, AwsCallObj awsCallObj) {
        try {
            // The task runs on THREAD_POOL_EXECUTOR rather than the serial default, so it does not
            // wait behind other AsyncTasks. get() blocks the calling thread for up to 90 seconds.
            String response = new AwsAuthentication.CallAwsApi(awsCallObj, context.getApplicationContext())
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                    .get(90, TimeUnit.SECONDS);
            return response == null ? AwsAuthentication.AWS_CALL_FAILED : response;
        } catch (Exception e) {
            // A timeout, an interruption or a failure inside the task all end here and return
            // AWS_CALL_FAILED.
            e.printStackTrace();
            return AwsAuthentication.AWS_CALL_FAILED;
        }
    }
}
