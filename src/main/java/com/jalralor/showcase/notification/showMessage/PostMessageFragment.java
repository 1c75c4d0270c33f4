/*
 * Dialog with a text box and a Post button that adds a show message. postMessage first stores the
 * message locally under a new random key. It then builds a JSON body with that same key and the
 * stored client, show and user keys, and hands it to AWSUploadIntentService for upload before
 * closing the dialog.
 */
package com.jalralor.showcase.notification.showMessage;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalralor.showcase.aws.AWS;
import com.jalralor.showcase.aws.AWSUploadIntentService;
import com.jalralor.showcase.persistent.KeyKeeper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Composes a show message: stores it locally and queues its upload.
 */
public class PostMessageFragment extends DialogFragment {

    private EditText editText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Converts 16 density-independent pixels to screen pixels, for example 32 on a screen with
        // density 2.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        editText = new EditText(getActivity());
        editText.setHint("Write a message");
        editText.setMinLines(3);
        layout.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button post = new Button(getActivity());
        post.setText("Post");
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postMessage();
            }
        });
        layout.addView(post, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private void postMessage() {
        String message = editText.getText().toString().trim();
        // Text that is empty after trimming is refused, and the dialog stays open.
        if (TextUtils.isEmpty(message)) {
            Toast.makeText(getActivity(), "Write a message first", Toast.LENGTH_SHORT).show();
            return;
        }
        // The same key goes into the local row and into the upload body, so both name one message.
        String key = UUID.randomUUID().toString();
        try {
            ShowMessage.addShowMessage(getActivity(), message, false, key);
        } catch (Exception e) {
            e.printStackTrace();
            // When the local save fails, nothing is uploaded and the dialog stays open, so the
            // user can press Post again.
            Toast.makeText(getActivity(), "Unable to post message, Try Again", Toast.LENGTH_SHORT).show();
            return;
        }

        KeyKeeper keyKeeper = KeyKeeper.getInstance(getActivity());
        JSONObject body = new JSONObject();
        try {
            body.put("key_id", key);
            body.put("client_id", keyKeeper.getClientKey());
            body.put("show_id", keyKeeper.getShowKey());
            body.put("parent_key", keyKeeper.getUserKey());
            body.put("sub_type", 28);
            body.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The upload is queued to the service, and the dialog closes without waiting for it.
        AWSUploadIntentService.startAWSIntent(getActivity(), ShowMessage.ADD_MESSAGE, AWS.MESSAGES_URL, body.toString(), null, false);
        dismiss();
    }
}
