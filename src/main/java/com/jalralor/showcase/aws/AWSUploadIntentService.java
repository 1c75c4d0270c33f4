/*
 * Queues message-service requests as intents and sends them one at a time on the IntentService
 * worker thread. startAWSIntent packs the action, URL, body and picture path into extras.
 * onHandleIntent rebuilds the JSON body, marks a picture with file_enabled and path, picks DELETE
 * for REMOVE_LIKE and POST for everything else, and sends the request through AWS.callAndWait. Its
 * blocking wait is acceptable here because it runs on the worker thread, and requests are sent in
 * the order they were started.
 */
package com.jalralor.showcase.aws;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalralor.showcase.AwsAuthentication;
import com.jalralor.showcase.notification.showMessage.ShowMessage;
import com.jalralor.showcase.obj.AwsCallObj;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends queued message-service requests one after another on its own thread. A like is a POST to
 * its URL, an unlike a DELETE; a message or comment is a POST of its JSON body, as a multipart
 * form with the picture file when one is attached.
 */
public class AWSUploadIntentService extends IntentService {

    private static final String EXTRA_ACTION = "action";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_BODY = "body";
    private static final String EXTRA_FILE_PATH = "filePath";
    private static final String EXTRA_HAS_IMAGE = "hasImage";

    public AWSUploadIntentService() {
        super("AWSUploadIntentService");
    }

    /**
     * @param action   one of ShowMessage.INSERT_LIKE, REMOVE_LIKE, ADD_COMMENT, ADD_MESSAGE
     * @param url      the complete request URL
     * @param body     the JSON body, or null
     * @param filePath the picture to upload, or null
     * @param hasImage whether filePath is to be sent
     */
    public static void startAWSIntent(Context context, int action, String url, String body, String filePath, boolean hasImage) {
        Intent intent = new Intent(context, AWSUploadIntentService.class);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_BODY, body);
        intent.putExtra(EXTRA_FILE_PATH, filePath);
        intent.putExtra(EXTRA_HAS_IMAGE, hasImage);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without a URL there is nothing to send, so the intent is dropped.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra(EXTRA_URL))) {
            return;
        }
        // A missing action counts as ADD_MESSAGE and is therefore sent as a POST.
        int action = intent.getIntExtra(EXTRA_ACTION, ShowMessage.ADD_MESSAGE);
        JSONObject body = new JSONObject();
        try {
            if (!TextUtils.isEmpty(intent.getStringExtra(EXTRA_BODY))) {
                // If this parse throws, body stays empty, the picture fields below are skipped,
                // and the request is still sent after the catch.
                body = new JSONObject(intent.getStringExtra(EXTRA_BODY));
            }
            // Both the flag and a non-empty path are needed; for example, hasImage true with a
            // null path sends no picture fields.
            boolean hasImage = intent.getBooleanExtra(EXTRA_HAS_IMAGE, false)
                    && !TextUtils.isEmpty(intent.getStringExtra(EXTRA_FILE_PATH));
            if (hasImage) {
                body.put("file_enabled", true);
                body.put("path", intent.getStringExtra(EXTRA_FILE_PATH));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AwsCallObj awsCallObj = new AwsCallObj();
        awsCallObj.setUrl(intent.getStringExtra(EXTRA_URL));
        // Only REMOVE_LIKE maps to DELETE; INSERT_LIKE, ADD_COMMENT and ADD_MESSAGE all POST.
        awsCallObj.setType(action == ShowMessage.REMOVE_LIKE ? AwsAuthentication.DELETE : AwsAuthentication.POST);
        awsCallObj.setHeaders(AWS.headers());
        awsCallObj.setBodyKeyValues(body);
        // The returned reply, or AWS_CALL_FAILED, is not used here.
        AWS.callAndWait(this, awsCallObj);
    }
}
