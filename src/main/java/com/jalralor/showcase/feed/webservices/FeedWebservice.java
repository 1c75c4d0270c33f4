/*
 * Maps a feed path code to its resource name and has MobileSupportCall.complete fill in the rest
 * of the call.
 */
package com.jalralor.showcase.feed.webservices;

import android.content.Context;

import com.jalralor.showcase.obj.AwsCallObj;
import com.jalralor.showcase.webservices.MobileSupportCall;

/**
 * Turns a feed call (path, type, parameters) into a complete call for AwsAuthentication
 * (MobileSupportCall). The user's badge goes with every call as "badge_id".
 * Paths: 300 comments, 500 post (add, delete), 600 like, 700 posts, 800 flag.
 */
public class FeedWebservice {

    public static final int COMMENTS = 300;
    public static final int POST = 500;
    public static final int LIKE = 600;
    public static final int POSTS = 700;
    public static final int FLAG = 800;

    private final Context context;

    public FeedWebservice(Context context) {
        // Only the application context is kept, whatever context is passed in.
        this.context = context.getApplicationContext();
    }

    public AwsCallObj setAwsCallProperties(AwsCallObj awsCallObj) {
        return MobileSupportCall.complete(context, awsCallObj, resource(awsCallObj.getPath()), "badge_id");
    }

    /**
     * Example: 600 gives "feed/like". POSTS and any unknown code both give "feed/posts", so an
     * unexpected code goes to the post list resource and does not fail.
     */
    private static String resource(int path) {
        switch (path) {
            case COMMENTS:
                return "feed/comments";
            case POST:
                return "feed/post";
            case LIKE:
                return "feed/like";
            case FLAG:
                return "feed/flag";
            case POSTS:
            default:
                return "feed/posts";
        }
    }
}
