/*
 * Sends like and flag changes for one post at once through AwsAuthentication.CallAwsApi, without
 * reading a reply. Both go through send, and they differ only in the path code.
 */
package com.jalralor.showcase.feed.webservices;

import android.app.Activity;

import com.jalralor.showcase.AwsAuthentication;
import com.jalralor.showcase.obj.AwsCallObj;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Like and flag calls. They are sent and forgotten: the row has already changed on the
 * assumption that they succeed.
 */
public class FeedCalls {

    /**
     * Likes the post, or removes the user's like when remove is true.
     */
    public void makeLikeCall(int postId, boolean remove, Activity activity) {
        send(FeedWebservice.LIKE, postId, remove, activity);
    }

    /**
     * Flags the post, or removes the user's flag when remove is true.
     */
    public void makeFlagCall(int postId, boolean remove, Activity activity) {
        send(FeedWebservice.FLAG, postId, remove, activity);
    }

    /**
     * One path serves both adding and removing: remove picks DELETE, otherwise POST. Only post_id
     * is set here; FeedWebservice adds the user's badge when it completes the call.
     */
    private void send(int path, int postId, boolean remove, Activity activity) {
        AwsCallObj awsCallObj = new AwsCallObj();
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("post_id", postId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        awsCallObj.setPath(path);
        awsCallObj.setType(remove ? AwsAuthentication.DELETE : AwsAuthentication.POST);
        awsCallObj.setParameters(parameters);
        awsCallObj = new FeedWebservice(activity).setAwsCallProperties(awsCallObj);
        new AwsAuthentication.CallAwsApi(awsCallObj, activity.getApplicationContext()).execute();
    }
}
