package com.jalralor.showcase.gaming;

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
 * Turns a gaming call (path, type, parameters) into a complete call for AwsAuthentication: the
 * URL on the mobile support base, the headers and the body. GET and DELETE carry their parameters
 * in the URL, POST and PUT as a JSON body. A call without "badge" gets the user's badge.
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
        // The leaderboard leaves the badge out on purpose when the user has none.
        String badge = KeyKeeper.getInstance(context).getUserBadgeID();
        if (awsCallObj.getPath() != LEADERBOARD && !parameters.has("badge")
                && !TextUtils.isEmpty(badge) && !badge.equals("0")) {
            try {
                parameters.put("badge", badge);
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
