package com.jalralor.showcase.feed.webservices;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.jalralor.showcase.AwsAuthentication;
import com.jalralor.showcase.obj.AwsCallObj;
import com.jalralor.showcase.persistent.KeyKeeper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Turns a feed call (path, type, parameters) into a complete call for AwsAuthentication: the URL
 * on the mobile support base, the headers and the body. GET and DELETE carry their parameters in
 * the URL, POST and PUT as a JSON body. The user's badge goes with every call as "badge_id".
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
        this.context = context.getApplicationContext();
    }

    public AwsCallObj setAwsCallProperties(AwsCallObj awsCallObj) {
        int type = awsCallObj.getType();
        // An unset type means GET.
        if (type != AwsAuthentication.POST && type != AwsAuthentication.PUT && type != AwsAuthentication.DELETE) {
            type = AwsAuthentication.GET;
            awsCallObj.setType(type);
        }

        JSONObject parameters = awsCallObj.getParameters() != null ? awsCallObj.getParameters() : new JSONObject();
        String badge = KeyKeeper.getInstance(context).getUserBadgeID();
        if (!parameters.has("badge_id") && !TextUtils.isEmpty(badge) && !badge.equals("0")) {
            try {
                parameters.put("badge_id", badge);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Uri.Builder builder = Uri.parse(AwsAuthentication.HTTP + AwsAuthentication.DOMAIN + AwsAuthentication.BODY
                + resource(awsCallObj.getPath())).buildUpon();
        if (type == AwsAuthentication.GET || type == AwsAuthentication.DELETE) {
            Iterator<String> keys = parameters.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                builder.appendQueryParameter(key, String.valueOf(parameters.opt(key)));
            }
            awsCallObj.setBodyKeyValues(new JSONObject());
        } else {
            awsCallObj.setBodyKeyValues(parameters);
        }
        awsCallObj.setParameters(parameters);
        awsCallObj.setUrl(builder.build().toString());

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("cache-control", "no-cache");
        awsCallObj.setHeaders(headers);
        return awsCallObj;
    }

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
