/*
 * Syncs direct messages from the message web service into the local planner table and reports
 * whether the user has any. downloadUserMessagesFromAWS builds the GET URL from the stored client,
 * show and user keys and waits for the reply. It writes a JSON array reply in one transaction
 * through store, then counts the stored conversations. onHandleIntent runs a full download of user
 * messages on the service's worker thread and then broadcasts ACTION locally.
 */
package com.jalralor.showcase.notification.directMessages;

import android.app.Activity;
import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalralor.showcase.AwsAuthentication;
import com.jalralor.showcase.aws.AWS;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.AwsCallObj;
import com.jalralor.showcase.persistent.KeyKeeper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Downloads the user's direct messages from the message service into USER_DB.net_itinerary
 * (type 656, the sub type asked for), then tells the screen through a local broadcast.
 */
public class GetAllDirectMessagesService extends IntentService {

    /**
     * Action of the local broadcast sent when a download finishes.
     */
    public static final String ACTION = "com.jalralor.showcase.GetAllDirectMessagesService";

    public GetAllDirectMessagesService() {
        super("GetAllDirectMessagesService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent's contents are not read. Every run asks for all user messages, since an empty
        // "since" leaves that parameter off.
        downloadUserMessagesFromAWS(this, AWS.SubTypes.USER_MESSAGE, "");
        Intent result = new Intent(ACTION);
        // RESULT_OK is sent whatever the download returned.
        result.putExtra("resultCode", Activity.RESULT_OK);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }

    /**
     * Fetches the messages sent to or by the user (those after "since" when it is given) and
     * stores them, replacing rows with the same key. Runs the request on the calling thread, which
     * must not be the UI thread.
     *
     * @return whether the user has any conversation stored, downloaded now or before
     */
    public static boolean downloadUserMessagesFromAWS(Context context, AWS.SubTypes subType, String since) {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(context);
        String userKey = keyKeeper.getUserKey();
        // With no user key, no request is made and false is returned, even if rows are already
        // stored.
        if (TextUtils.isEmpty(userKey)) {
            return false;
        }

        // appendQueryParameter encodes each value, so keys with spaces or symbols stay intact in
        // the URL.
        Uri.Builder url = Uri.parse(AwsAuthentication.HTTP + AwsAuthentication.DOMAIN + AwsAuthentication.BODY + "messages").buildUpon()
                .appendQueryParameter("client_id", keyKeeper.getClientKey())
                .appendQueryParameter("show_id", keyKeeper.getShowKey())
                .appendQueryParameter("user_key", userKey)
                .appendQueryParameter("sub_type", String.valueOf(subType.getValue()));
        if (!TextUtils.isEmpty(since)) {
            url.appendQueryParameter("since", since);
        }

        AwsCallObj awsCallObj = new AwsCallObj();
        awsCallObj.setUrl(url.build().toString());
        awsCallObj.setType(AwsAuthentication.GET);
        awsCallObj.setHeaders(AWS.headers());
        // An empty JSON body goes with the GET.
        awsCallObj.setBodyKeyValues(new JSONObject());

        String response = AWS.callAndWait(context, awsCallObj);
        // Only a reply that is a JSON array is stored. A null reply, an error object or anything
        // else leaves the table as it was, and the returned value then rests on earlier rows
        // alone.
        if (response != null && response.trim().startsWith("[")) {
            try {
                store(context, new JSONArray(response), subType.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Counted after the write, so rows just stored are included.
        return hasConversations(context, userKey, subType.getValue());
    }

    private static void store(Context context, JSONArray messages, int subType) {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(context);
        SQLiteDatabase db = DatabaseHelper.getInstance(context).db;
        // One transaction covers the whole reply. If any row fails, endTransaction runs without
        // setTransactionSuccessful, and none of this reply's rows are kept.
        db.beginTransaction();
        try {
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                String keyId = message.optString("key_id");
                // Rows without a key_id are skipped, since there is no key to replace by.
                if (TextUtils.isEmpty(keyId)) {
                    continue;
                }
                ContentValues cv = new ContentValues();
                cv.put("key_id", keyId);
                // optString returns "" for a missing field, but client and show fall back to the
                // stored keys instead.
                cv.put("client_id", message.optString("client_id", keyKeeper.getClientKey()));
                cv.put("show_id", message.optString("show_id", keyKeeper.getShowKey()));
                cv.put("parent_key", message.optString("parent_key"));
                cv.put("link_key", message.optString("link_key"));
                cv.put("description", message.optString("description"));
                cv.put("create_date", message.optString("create_date"));
                cv.put("active", 1);
                cv.put("type", 656);
                cv.put("sub_type", subType);
                cv.put("status", 1);
                // Delete then insert replaces any row with the same key_id, so a message
                // downloaded twice is stored once.
                db.delete("USER_DB.net_itinerary", "key_id = ?", new String[]{keyId});
                db.insert("USER_DB.net_itinerary", null, cv);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    private static boolean hasConversations(Context context, String userKey, int subType) {
        try (Cursor cursor = DatabaseHelper.getInstance(context).db.rawQuery(
                "select count(*) from USER_DB.net_itinerary where type = 656 and sub_type = ? and active = 1 " +
                        "and (parent_key = ? or link_key = ?)",
                new String[]{String.valueOf(subType), userKey, userKey})) {
            // True only when at least one active row of this kind names the user as parent_key or
            // link_key; a failed query also gives false.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
