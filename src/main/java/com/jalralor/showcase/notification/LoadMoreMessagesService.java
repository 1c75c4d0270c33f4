/*
 * Background worker that reads one page of show messages for the current client and show from the
 * local database and sends them back through the ResultReceiver in the intent. It picks the newer
 * or older query from the intent's flag and date, and turns each cursor row into a ShowMessage.
 * For each row it also looks up the sender name, the comment and like counts and the user's own
 * like. IntentService runs each intent on its worker thread, one at a time.
 */
package com.jalralor.showcase.notification;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.notification.showMessage.ShowMessage;
import com.jalralor.showcase.notification.showMessage.ShowMessageComment;
import com.jalralor.showcase.notification.showMessage.ShowMessageSync;
import com.jalralor.showcase.persistent.KeyKeeper;

import java.util.ArrayList;
import java.util.Date;

/**
 * Reads a page of show messages from the local database: those older than "date", or with
 * "getNewMessages" those newer than it. Replies to "receiver" with code 200, the messages under
 * "showMessages" and the "getNewMessages" flag.
 */
public class LoadMoreMessagesService extends IntentService {

    public static final int RESULT_CODE = 200;

    public LoadMoreMessagesService() {
        super("LoadMoreMessagesService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // May be absent; the query still runs, but the result goes nowhere.
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        String date = intent.getStringExtra("date");
        boolean getNewMessages = intent.getBooleanExtra("getNewMessages", false);

        KeyKeeper keyKeeper = KeyKeeper.getInstance(this);
        String clientKey = keyKeeper.getClientKey();
        String showKey = keyKeeper.getShowKey();
        String query;
        if (getNewMessages) {
            // With no date, the earliest timestamp in that format is used, so every stored message
            // counts as new.
            query = ShowMessage.syncShowMessagesQuery(clientKey, showKey, TextUtils.isEmpty(date) ? "1970-01-01 00:00:00" : date);
        } else {
            // No date yet means the newest page.
            query = ShowMessage.queryForOlderMessages(clientKey, showKey, TextUtils.isEmpty(date) ? ShowMessageSync.gmtDateConvert(new Date()) : date);
        }

        ArrayList<ShowMessage> messages = new ArrayList<>();
        try (Cursor cursor = DatabaseHelper.getInstance(this).db.rawQuery(query, null)) {
            while (cursor.moveToNext()) {
                String key = cursor.getString(cursor.getColumnIndexOrThrow("messageKey"));
                String userKey = cursor.getString(cursor.getColumnIndexOrThrow("userKey"));
                ShowMessage message = new ShowMessage();
                message.setNotificationKey(key);
                message.setNotificationDate(cursor.getString(cursor.getColumnIndexOrThrow("create_date")));
                message.setNotificationMessage(cursor.getString(cursor.getColumnIndexOrThrow("message")));
                // Any non-zero isImage value marks an image message.
                message.setImage(cursor.getInt(cursor.getColumnIndexOrThrow("isImage")) != 0);
                message.setUpdated(cursor.getString(cursor.getColumnIndexOrThrow("updated")));
                message.setNotificationType(2);
                message.setNotificationSenderKey(userKey);
                message.setNotificationSender(ShowMessage.getSenderName(userKey, this));
                // The counts and the liked state each take a further query per row, on top of the
                // page query.
                message.setNumberOfComments(ShowMessage.getCountForMessage(this, ShowMessageComment.countComments(clientKey, key)));
                message.setNumberOfLikes(ShowMessage.getCountForMessage(this, ShowMessage.likeCountForMessageQuery(clientKey, key)));
                message.setIsMessageLiked(ShowMessage.checkMessageForCurrentUserLike(this, key));
                messages.add(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (receiver != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("showMessages", messages);
            // Echoes the request's flag so the reply says which kind of page it carries.
            bundle.putBoolean("getNewMessages", getNewMessages);
            receiver.send(RESULT_CODE, bundle);
        }
    }
}
