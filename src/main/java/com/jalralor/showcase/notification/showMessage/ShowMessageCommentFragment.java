/*
 * Shows one message's comments in a dialog with a box to add one, and builds all its views in
 * code. onCreateView reads the message key and fills the list. A new comment is inserted into the
 * local itinerary table and then queued for upload. The list is then read again from the table, so
 * the comment appears without waiting for the upload.
 */
package com.jalralor.showcase.notification.showMessage;

import android.app.DialogFragment;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalralor.showcase.aws.AWS;
import com.jalralor.showcase.aws.AWSUploadIntentService;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.KeyKeeper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.UUID;

/**
 * The comments of one show message and a box to add one.
 */
public class ShowMessageCommentFragment extends DialogFragment {

    /**
     * Argument key shared by newInstance and onCreateView.
     */
    private static final String MESSAGE_KEY = "messageKey";

    private String messageKey;
    private TextView commentsView;
    private EditText editText;

    /**
     * The key is passed in the arguments rather than a field, so it can be read again when the
     * system recreates the fragment.
     */
    public static ShowMessageCommentFragment newInstance(String messageKey) {
        Bundle arguments = new Bundle();
        arguments.putString(MESSAGE_KEY, messageKey);
        ShowMessageCommentFragment fragment = new ShowMessageCommentFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before showComments at the end of this method, because its query needs it.
        messageKey = getArguments().getString(MESSAGE_KEY);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        ScrollView scrollView = new ScrollView(getActivity());
        commentsView = new TextView(getActivity());
        scrollView.addView(commentsView);
        // Height 0 with weight 1 gives the comment list all the height left over by the box and
        // the button.
        layout.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        editText = new EditText(getActivity());
        editText.setHint("Write a comment");
        layout.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button send = new Button(getActivity());
        send.setText("Comment");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addComment();
            }
        });
        layout.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        showComments();
        return layout;
    }

    /**
     * Lists commentsQuery's rows as "Sender: text", separated by a blank line. A failure while
     * reading is only logged, and whatever was read so far is kept.
     */
    private void showComments() {
        StringBuilder text = new StringBuilder();
        String clientKey = KeyKeeper.getInstance(getActivity()).getClientKey();
        try (Cursor cursor = DatabaseHelper.getInstance(getActivity()).db.rawQuery(ShowMessageComment.commentsQuery(clientKey, messageKey), null)) {
            while (cursor.moveToNext()) {
                String sender = ShowMessage.getSenderName(cursor.getString(cursor.getColumnIndexOrThrow("userKey")), getActivity());
                text.append(sender).append(": ").append(cursor.getString(cursor.getColumnIndexOrThrow("comment"))).append("\n\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // trim drops the trailing blank line, and with no rows the placeholder is shown.
        commentsView.setText(text.length() > 0 ? text.toString().trim() : "No comments yet");
    }

    private void addComment() {
        String comment = editText.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            return;
        }
        KeyKeeper keyKeeper = KeyKeeper.getInstance(getActivity());
        // One random key goes into both the local row and the upload body, so both carry the same
        // key_id.
        String key = UUID.randomUUID().toString();
        // The fixed-width yyyy-MM-dd HH:mm:ss form keeps commentsQuery's order by create_date
        // chronological even when the values are compared as text.
        String date = ShowMessageSync.gmtDateConvert(new Date());

        ContentValues cv = new ContentValues();
        cv.put("key_id", key);
        cv.put("client_id", keyKeeper.getClientKey());
        cv.put("show_id", keyKeeper.getShowKey());
        cv.put("parent_key", keyKeeper.getUserKey());
        cv.put("link_key", messageKey);
        // These values must match ShowMessageComment's query filter (type 656, its sub type, the
        // client, active 1 and link_key), or the new row would be neither counted nor listed.
        cv.put("active", 1);
        cv.put("type", 656);
        cv.put("sub_type", ShowMessageComment.SUB_TYPE);
        cv.put("description", comment);
        cv.put("create_date", date);
        cv.put("updated", date);
        DatabaseHelper.getInstance(getActivity()).db.insert("SHOW_DB.net_itinerary", null, cv);

        JSONObject body = new JSONObject();
        try {
            body.put("key_id", key);
            body.put("message_id", messageKey);
            body.put("parent_key", keyKeeper.getUserKey());
            body.put("comment", comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The refresh below reads only the local table, so it does not depend on this upload
        // having finished.
        AWSUploadIntentService.startAWSIntent(getActivity(), ShowMessage.ADD_COMMENT, AWS.MESSAGES_URL + "/comment", body.toString(), null, false);
        editText.setText("");
        showComments();
    }
}
