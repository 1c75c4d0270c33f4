/*
 * Completes an AwsCallObj in place and returns the same object. It first settles the method, then
 * adds the stored badge, and only then builds the URL, body and headers from the parameters, so
 * the badge lands in the query or the body like any other parameter.
 */
package com.jalralor.showcase.webservices;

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
 * Turns a call (path, type, parameters) into a complete call for AwsAuthentication on the mobile
 * support base: the URL, the headers and the body. GET and DELETE carry their parameters in the
 * URL, POST and PUT as a JSON body; an unset type means GET. Shared by FeedWebservice and
 * GamingWebservice, which name the resource and the badge parameter.
 */
public class MobileSupportCall {

    /**
     * badgeName: the parameter that carries the user's badge when the call has none (null: no
     * badge is added).
     */
    public static AwsCallObj complete(Context context, AwsCallObj awsCallObj, String resource, String badgeName) {
        int type = awsCallObj.getType();
        // Any type other than POST, PUT or DELETE, including an unset one, is written back as GET,
        // so the branch below only ever sees these four.
        if (type != AwsAuthentication.POST && type != AwsAuthentication.PUT && type != AwsAuthentication.DELETE) {
            type = AwsAuthentication.GET;
            awsCallObj.setType(type);
        }

        JSONObject parameters = awsCallObj.getParameters();
        String badge = KeyKeeper.getInstance(context.getApplicationContext()).getUserBadgeID();
        // A value the caller already set under badgeName wins; an empty badge or "0" adds nothing.
        if (badgeName != null && !parameters.has(badgeName) && !TextUtils.isEmpty(badge) && !badge.equals("0")) {
            try {
                parameters.put(badgeName, badge);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Uri.Builder builder = Uri.parse(AwsAuthentication.HTTP + AwsAuthentication.DOMAIN + AwsAuthentication.BODY + resource).buildUpon();
        if (type == AwsAuthentication.GET || type == AwsAuthentication.DELETE) {
            Iterator<String> keys = parameters.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // String.valueOf turns a nested object or array into its JSON text, and
                // appendQueryParameter escapes both key and value.
                builder.appendQueryParameter(key, String.valueOf(parameters.opt(key)));
            }
            // GET and DELETE go out with an empty JSON body, since their parameters are already in
            // the URL.
            awsCallObj.setBodyKeyValues(new JSONObject());
        } else {
            awsCallObj.setBodyKeyValues(parameters);
        }
        awsCallObj.setParameters(parameters);
        awsCallObj.setUrl(builder.build().toString());

        // A fresh map replaces any headers the caller had set on the object.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("cache-control", "no-cache");
        awsCallObj.setHeaders(headers);
        return awsCallObj;
    }
}
