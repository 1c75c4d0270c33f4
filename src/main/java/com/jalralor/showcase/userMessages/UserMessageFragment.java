/*
 * Shows one conversation in a dialog. The arguments give the partner's name and key; onViewCreated
 * first draws the locally stored messages, then a background thread downloads messages and, back
 * on the main thread, redraws if the dialog is still attached. Sending checks the text and the
 * login, stores the message locally under a random UUID and redraws. It then posts the same key
 * and text to the messages endpoint, and a failed post only shows a toast. The fragment owns the
 * messages list, and the inner adapter reads it by position.
 */
package com.jalralor.showcase.userMessages;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.AwsAuthentication;
import com.jalralor.showcase.R;
import com.jalralor.showcase.User;
import com.jalralor.showcase.aws.AWS;
import com.jalralor.showcase.notification.directMessages.DirectMessage;
import com.jalralor.showcase.notification.directMessages.GetAllDirectMessagesService;
import com.jalralor.showcase.obj.AwsCallObj;
import com.jalralor.showcase.persistent.KeyKeeper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.UUID;

/**
 * One conversation of direct messages with a partner, oldest first, and a box to reply. A reply
 * is stored at once and sent to the message service; the thread is refreshed from the service
 * when the screen opens.
 */
public class UserMessageFragment extends DialogFragment {

    /**
     * Argument keys written by newInstance and read in onCreate.
     */
    private static final String NAME = "name";
    private static final String PARTNER_KEY = "partnerKey";

    private String name;
    private String partnerKey;
    private RecyclerView recyclerView;
    private EditText editTextReply;
    private final ArrayList<DirectMessage> messages = new ArrayList<>();
    /**
     * Created with the fragment and bound to each new RecyclerView in onCreateView; it reads the
     * outer messages list directly.
     */
    private final MessagesAdapter adapter = new MessagesAdapter();

    public static UserMessageFragment newInstance(String name, String partnerKey) {
        Bundle arguments = new Bundle();
        arguments.putString(NAME, name);
        arguments.putString(PARTNER_KEY, partnerKey);
        UserMessageFragment fragment = new UserMessageFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the dialog a plain light window without a title or action bar.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        name = getArguments().getString(NAME);
        partnerKey = getArguments().getString(PARTNER_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_message, container, false);
        TextView title = view.findViewById(R.id.textView_user_message_title);
        title.setText(name);
        recyclerView = view.findViewById(R.id.recyclerView_user_messages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps the last, newest message at the bottom when the thread is
        // short.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        editTextReply = view.findViewById(R.id.editText_user_message_reply);

        view.findViewById(R.id.button_user_message_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply();
            }
        });
        view.findViewById(R.id.button_user_message_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadMessages();
        downloadNewMessages();
    }

    private void loadMessages() {
        if (getActivity() == null) {
            return;
        }
        // getMessages makes initials of a "first last" name; without one it looks the name up.
        String label = name != null && name.trim().contains(" ") ? name.trim() : null;
        // The list is cleared and refilled from the database on each call, so a refresh replaces
        // rather than appends; a failed read leaves it empty.
        messages.clear();
        try {
            messages.addAll(DirectMessage.getMessages(label, getActivity(), DirectMessage.getMessageQuery(partnerKey)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
        if (!messages.isEmpty()) {
            recyclerView.scrollToPosition(messages.size() - 1);
        }
    }

    private void downloadNewMessages() {
        // Taken on the main thread before the thread starts, so the background work never needs
        // getActivity.
        final Context context = getActivity().getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; loadMessages afterwards reads this conversation again
                // from the database.
                GetAllDirectMessagesService.downloadUserMessagesFromAWS(context, AWS.SubTypes.USER_MESSAGE, "");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog may have closed during the download; isAdded skips the
                        // reload, which needs getActivity.
                        if (isAdded()) {
                            loadMessages();
                        }
                    }
                });
            }
        }).start();
    }

    private void sendReply() {
        final Activity activity = getActivity();
        // Trimmed, so a whitespace-only reply is refused with a toast.
        String text = editTextReply.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(activity, "Write a message first", Toast.LENGTH_SHORT).show();
            return;
        }
        User user = new User(activity);
        KeyKeeper keyKeeper = KeyKeeper.getInstance(activity);
        String userKey = keyKeeper.getUserKey();
        // Both a login and a stored user key are required, because the key is stored with the
        // message and sent as parent_key.
        if (!user.isLoggedIn() || TextUtils.isEmpty(userKey)) {
            user.displayLoginMessage(activity);
            return;
        }

        // The same random key is stored locally and sent as key_id.
        String keyId = UUID.randomUUID().toString();
        // Stored and shown before the network call, so the message stays in the thread even if
        // sending fails.
        DirectMessage.insertingMessage(activity, partnerKey, text, keyKeeper.getShowKey(), userKey, keyId);
        editTextReply.setText("");
        loadMessages();

        JSONObject body = new JSONObject();
        try {
            body.put("key_id", keyId);
            body.put("client_id", keyKeeper.getClientKey());
            body.put("show_id", keyKeeper.getShowKey());
            body.put("parent_key", userKey);
            body.put("link_key", partnerKey);
            body.put("sub_type", AWS.SubTypes.USER_MESSAGE.getValue());
            body.put("description", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AwsCallObj awsCallObj = new AwsCallObj();
        awsCallObj.setUrl(AWS.MESSAGES_URL);
        awsCallObj.setType(AwsAuthentication.POST);
        awsCallObj.setHeaders(AWS.headers());
        awsCallObj.setBodyKeyValues(body);
        new AwsAuthentication.CallAwsApiCallback(awsCallObj, new AwsAuthentication.AwsCallCompleted() {
            @Override
            public void AwsCallCompleted(String response) {
                // Only the failure marker is acted on; isAdded stops the toast once the dialog is
                // gone.
                if (AwsAuthentication.AWS_CALL_FAILED.equals(response) && isAdded()) {
                    Toast.makeText(activity, "Message not sent, try again later", Toast.LENGTH_LONG).show();
                }
            }
        }, activity).execute();
    }

    private class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            final LinearLayout bubble;
            final TextView sender;
            final TextView message;
            final TextView time;

            ViewHolder(View itemView) {
                super(itemView);
                bubble = itemView.findViewById(R.id.layout_user_message_bubble);
                sender = itemView.findViewById(R.id.textView_user_message_sender);
                message = itemView.findViewById(R.id.textView_user_message_text);
                time = itemView.findViewById(R.id.textView_user_message_time);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_user_message, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            DirectMessage message = messages.get(position);
            // Type 1 is treated as the user's own message: aligned to the end with the mine color;
            // any other type is the partner's.
            boolean mine = message.getMessageType() == 1;
            ((LinearLayout) holder.itemView).setGravity(mine ? Gravity.END : Gravity.START);
            holder.bubble.setBackgroundResource(mine ? R.color.feed_message_mine : R.color.feed_message_theirs);
            holder.sender.setText(message.getMessageUserName());
            holder.message.setText(message.getMessageString());
            String time = message.getMessageTime();
            // Times longer than 16 characters keep only their first 16, so a 19-character value
            // loses its last 3; shorter and null values are shown as they are.
            holder.time.setText(time != null && time.length() > 16 ? time.substring(0, 16) : time);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
