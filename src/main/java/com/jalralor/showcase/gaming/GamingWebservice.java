/*
 * Completes a gaming call just before it is sent. The call's path code picks the server resource,
 * and the result comes from MobileSupportCall.complete together with the application context. The
 * name "badge" is passed for every path except the leaderboard, which passes null.
 */
package com.jalralor.showcase.gaming;

import android.content.Context;

import com.jalralor.showcase.obj.AwsCallObj;
import com.jalralor.showcase.webservices.MobileSupportCall;

/**
 * Turns a gaming call (path, type, parameters) into a complete call for AwsAuthentication
 * (MobileSupportCall). A call without "badge" gets the user's badge, except the leaderboard,
 * which leaves it out on purpose when the user has none.
 * Paths: 300 leaderboard, 301 rules page, 302 stamp, 303 user score, 304 stamp list.
 */
public class GamingWebservice {

    public static final int LEADERBOARD = 300;
    public static final int RULES = 301;
    public static final int STAMP = 302;
    public static final int SCORE = 303;
    public static final int STAMPS = 304;

    private final Context context;

    public GamingWebservice(Context context) {
        // Keeps the application context rather than the caller's, so holding this object does not
        // keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public AwsCallObj setAwsCallProperties(AwsCallObj awsCallObj) {
        return MobileSupportCall.complete(context, awsCallObj, resource(awsCallObj.getPath()),
                awsCallObj.getPath() == LEADERBOARD ? null : "badge");
    }

    /**
     * Unknown path codes fall through to the default branch, so a code such as 305 calls
     * gaming/leaderboard.
     */
    private static String resource(int path) {
        switch (path) {
            case RULES:
                return "gaming/rules";
            case STAMP:
                return "gaming/stamp";
            case SCORE:
                return "gaming/score";
            case STAMPS:
                return "gaming/stamps";
            case LEADERBOARD:
            default:
                return "gaming/leaderboard";
        }
    }
}
