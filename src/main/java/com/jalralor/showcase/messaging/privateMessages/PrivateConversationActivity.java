package com.jalralor.showcase.messaging.privateMessages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.messaging.MessagingAdapter;
import com.jalralor.showcase.messaging.MessagingImageDetailActivity;
import com.jalralor.showcase.messaging.MessagingValues;
import com.jalralor.showcase.messaging.obj.DividerDate;
import com.jalralor.showcase.messaging.obj.Message;
import com.jalralor.showcase.messaging.obj.MessagingObjectId;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.DisplayTime;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One private thread: its messages (mine on the right, theirs on the left, a date line per day),
 * a text field with Send and Photo, and a mute switch. The thread comes in as the Message JSON
 * of the "reference_message" extra (conversationPath, receiverBadgeIDs, receiverNames).
 */
public class PrivateConversationActivity extends AppCompatActivity implements MessagingAdapter.AdapterCallback {

    private static final int PICK_IMAGE = 110;

    private static boolean activityActive;
    private static String conversationActivePath = "";

    /** Kept as JSON in MessagingValues: the conversation paths the user has muted. */
    public static class ConversationsMuteSettings {
        private List<String> settings = new ArrayList<>();

        public List<String> getSettings() {
            if (settings == null) {
                settings = new ArrayList<>();
            }
            return settings;
        }
    }

    /** Kept as JSON in MessagingValues; no time display setting is stored yet. */
    public static class ConversationsTimeSettings {
    }

    private FirebaseFirestore db;
    private KeyKeeper keyKeeper;
    private MessagingValues messagingValues;
    private PrivateConversationMute conversationMute;
    private String conversationPath;
    private String threadId;
    private final List<String> receiverBadgeIDs = new ArrayList<>();
    private final List<String> receiverNames = new ArrayList<>();

    private final ArrayList<RootObject> rows = new ArrayList<>();
    private MessagingAdapter messagingAdapter;
    private RecyclerView recyclerView;
    private EditText editTextMessage;
    private ListenerRegistration messagesRegistration;

    /** True while a conversation screen is in the foreground. */
    public static boolean isActivityActive() {
        return activityActive;
    }

    /** The thread id (last part of the path) of the open conversation, as a push's threadID. */
    public static String getConversationActivePath() {
        return conversationActivePath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messaging_conversation);

        db = FirebaseFirestore.getInstance();
        keyKeeper = KeyKeeper.getInstance(this);
        messagingValues = new MessagingValues(this);

        Message referenceMessage = new Gson().fromJson(getIntent().getStringExtra("reference_message"), Message.class);
        conversationPath = referenceMessage.getConversationPath();
        threadId = conversationPath.substring(conversationPath.lastIndexOf('/') + 1).trim();
        setReceivers(referenceMessage);

        ((TextView) findViewById(R.id.textView_conversation_title)).setText(TextUtils.join(", ", receiverNames));
        findViewById(R.id.textView_conversation_details).setVisibility(View.GONE);
        findViewById(R.id.textView_conversation_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recyclerView_conversation);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        messagingAdapter = new MessagingAdapter(this, rows);
        recyclerView.setAdapter(messagingAdapter);

        editTextMessage = findViewById(R.id.editText_conversation_message);
        findViewById(R.id.textView_conversation_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(editTextMessage.getText().toString().trim(), "");
            }
        });
        findViewById(R.id.textView_conversation_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
            }
        });

        // The switch shows the local mute list; the server's state is copied into it for the next
        // time by setIsConversationMuted.
        conversationMute = new PrivateConversationMute(this, referenceMessage);
        Switch switchMute = findViewById(R.id.switch_conversation_mute);
        switchMute.setChecked(getMuteSettings().getSettings().contains(conversationPath));
        switchMute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    conversationMute.muteConversation();
                } else {
                    conversationMute.unmuteConversation();
                }
                ConversationsMuteSettings muteSettings = getMuteSettings();
                muteSettings.getSettings().remove(conversationPath);
                if (isChecked) {
                    muteSettings.getSettings().add(conversationPath);
                }
                messagingValues.setConversationsMuteSettings(new Gson().toJson(muteSettings));
            }
        });
        conversationMute.setIsConversationMuted();
    }

    /**
     * The other people of the thread: the receivers and the sender of the reference message,
     * without the user. Names follow the badges when both lists have the same length.
     */
    private void setReceivers(Message referenceMessage) {
        String myBadge = keyKeeper.getUserBadgeID();
        List<String> badges = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (referenceMessage.getReceiverBadgeIDs() != null) {
            badges.addAll(referenceMessage.getReceiverBadgeIDs());
        }
        if (referenceMessage.getReceiverNames() != null) {
            names.addAll(referenceMessage.getReceiverNames());
        }
        boolean namesFollowBadges = badges.size() == names.size();
        if (!TextUtils.isEmpty(referenceMessage.getSenderBadgeID()) && !badges.contains(referenceMessage.getSenderBadgeID())) {
            badges.add(referenceMessage.getSenderBadgeID());
            names.add(referenceMessage.getSenderName());
        }
        for (int i = 0; i < badges.size(); i++) {
            if (!badges.get(i).equals(myBadge) && !receiverBadgeIDs.contains(badges.get(i))) {
                receiverBadgeIDs.add(badges.get(i));
                if (namesFollowBadges && i < names.size()) {
                    receiverNames.add(names.get(i));
                }
            }
        }
        if (!namesFollowBadges) {
            for (String name : names) {
                if (name != null && !name.equals(getMyName())) {
                    receiverNames.add(name);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        messagesRegistration = db.document(conversationPath).collection("messages").orderBy("timestamp")
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(QuerySnapshot snapshots, FirebaseFirestoreException e) {
                        if (snapshots != null) {
                            showMessages(snapshots);
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityActive = true;
        conversationActivePath = threadId;
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityActive = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (messagesRegistration != null) {
            messagesRegistration.remove();
            messagesRegistration = null;
        }
    }

    /** Rebuilds the rows; messages shown to the user are marked received for the user's badge. */
    private void showMessages(QuerySnapshot snapshots) {
        String myBadge = keyKeeper.getUserBadgeID();
        rows.clear();
        long lastDay = -1;
        for (DocumentSnapshot document : snapshots.getDocuments()) {
            Message message = document.toObject(Message.class);
            if (message == null) {
                continue;
            }
            message.setMessagePath(document.getReference().getPath());
            message.setConversationPath(conversationPath);
            message.objectId = myBadge.equals(message.getSenderBadgeID())
                    ? MessagingObjectId.MESSAGE_BUBBLE_SENT : MessagingObjectId.MESSAGE_BUBBLE_RECEIVED;
            if (message.getTimestamp() != null) {
                long time = message.getTimestamp().getTime();
                if (startOfDay(time) != lastDay) {
                    lastDay = startOfDay(time);
                    DividerDate dividerDate = new DividerDate();
                    dividerDate.setDate(new java.sql.Date(time));
                    rows.add(dividerDate);
                }
                message.setDisplayTime(DisplayTime.hourOfDay(time));
            }
            rows.add(message);

            if (message.getReceived() != null && Boolean.FALSE.equals(message.getReceived().get(myBadge))) {
                document.getReference().update("received." + myBadge, true);
            }
        }
        messagingAdapter.notifyDataSetChanged();
        if (!rows.isEmpty()) {
            recyclerView.scrollToPosition(rows.size() - 1);
        }
    }

    private void sendMessage(String text, String photoUrl) {
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(photoUrl)) {
            return;
        }
        Map<String, Object> received = new HashMap<>();
        for (String badge : receiverBadgeIDs) {
            received.put(badge, false);
        }
        Map<String, Object> message = new HashMap<>();
        message.put("message", text);
        message.put("photoUrl", photoUrl);
        message.put("senderBadgeID", keyKeeper.getUserBadgeID());
        message.put("senderName", getMyName());
        message.put("senderUserID", keyKeeper.getUserKey());
        message.put("receiverBadgeIDs", receiverBadgeIDs);
        message.put("receiverNames", receiverNames);
        message.put("received", received);
        message.put("timestamp", FieldValue.serverTimestamp());
        message.put("showID", keyKeeper.getShowKey());

        if (!TextUtils.isEmpty(text)) {
            editTextMessage.setText("");
        }
        db.document(conversationPath).collection("messages").add(message)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        displayToast("Your message could not be sent, please try again later");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uploadImage(data.getData());
        }
    }

    /** JPEG quality 25 under private-messages_photos/{threadId}/, then sent as the message's photo. */
    private void uploadImage(Uri imageUri) {
        Bitmap bitmap = null;
        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            displayToast("There was an error sending your image, please try again later");
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 25, baos);
        final StorageReference imagePath = FirebaseStorage.getInstance().getReference()
                .child("private-messages_photos/" + threadId + "/" + System.currentTimeMillis() + ".jpg");
        imagePath.putBytes(baos.toByteArray())
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        imagePath.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                sendMessage(editTextMessage.getText().toString().trim(), uri.toString());
                            }
                        });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        displayToast("There was an error sending your image, please try again later");
                    }
                });
    }

    @Override
    public void onMethodCallback(RootObject obj) {
        if (obj instanceof Message && ((Message) obj).getCallbackType() == MessagingObjectId.DISCUSSION_BOARD_MESSAGE_IMAGE) {
            Intent intent = new Intent(this, MessagingImageDetailActivity.class);
            intent.putExtra("referenceMessage", new Gson().toJson(obj));
            startActivity(intent);
        }
    }

    private ConversationsMuteSettings getMuteSettings() {
        String json = messagingValues.getConversationsMuteSettings();
        return json.isEmpty() ? new ConversationsMuteSettings() : new Gson().fromJson(json, ConversationsMuteSettings.class);
    }

    private String getMyName() {
        return keyKeeper.getUserFirstName() + " " + keyKeeper.getUserLastName();
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private void displayToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }
}
