package com.jalralor.showcase.messaging.discussionBoards;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.messaging.MessagingAdapter;
import com.jalralor.showcase.messaging.MessagingImageDetailActivity;
import com.jalralor.showcase.messaging.obj.DiscussionBoard;
import com.jalralor.showcase.messaging.obj.DividerDate;
import com.jalralor.showcase.messaging.obj.Message;
import com.jalralor.showcase.messaging.obj.MessagingObjectId;
import com.jalralor.showcase.obj.individual.Attendee;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.AttendeeFromBadge;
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
import java.util.Map;

/**
 * The chat of one discussion board ({board}/messages by time), with a text field, Send and Photo.
 * The board comes in as the DiscussionBoard JSON of the "discussion_board" extra. While the
 * screen is shown the user's member document has currentlyInRoom true. It ends with RESULT_OK
 * and "discussionBoardPath" (back) or "openDiscussionBoardDetails" (Details).
 */
public class DiscussionBoardActivity extends AppCompatActivity implements MessagingAdapter.AdapterCallback {

    private static final int PICK_IMAGE = 110;

    private static boolean activityActive;
    private static String conversationPath = "";

    private FirebaseFirestore db;
    private KeyKeeper keyKeeper;
    private DiscussionBoard discussionBoard;
    private String boardPath;
    private String roomId;

    private final ArrayList<RootObject> rows = new ArrayList<>();
    private MessagingAdapter messagingAdapter;
    private RecyclerView recyclerView;
    private EditText editTextMessage;
    private ListenerRegistration messagesRegistration;

    /** True while a board screen is in the foreground. */
    public static boolean isActivityActive() {
        return activityActive;
    }

    /** The room id (last part of the path) of the open board, as a push's roomID. */
    public static String getConversationPath() {
        return conversationPath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messaging_conversation);

        db = FirebaseFirestore.getInstance();
        keyKeeper = KeyKeeper.getInstance(this);
        discussionBoard = new Gson().fromJson(getIntent().getStringExtra("discussion_board"), DiscussionBoard.class);
        boardPath = discussionBoard.getPath();
        roomId = boardPath.substring(boardPath.lastIndexOf('/') + 1).trim();

        ((TextView) findViewById(R.id.textView_conversation_title)).setText(discussionBoard.getName());
        findViewById(R.id.switch_conversation_mute).setVisibility(View.GONE);
        findViewById(R.id.textView_conversation_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.textView_conversation_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra("openDiscussionBoardDetails", new Gson().toJson(discussionBoard));
                setResult(RESULT_OK, result);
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
    }

    @Override
    protected void onStart() {
        super.onStart();
        messagesRegistration = db.document(boardPath).collection("messages").orderBy("timestamp")
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(QuerySnapshot snapshots, FirebaseFirestoreException e) {
                        if (snapshots != null) {
                            showMessages(snapshots);
                        }
                    }
                });
        setCurrentlyInRoom(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityActive = true;
        conversationPath = roomId;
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
        setCurrentlyInRoom(false);
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        result.putExtra("discussionBoardPath", boardPath);
        setResult(RESULT_OK, result);
        super.onBackPressed();
    }

    /** Only a member has a member document; update() leaves non-members without one. */
    private void setCurrentlyInRoom(boolean inRoom) {
        db.document(boardPath).collection("Members").document(keyKeeper.getUserKey())
                .update("currentlyInRoom", inRoom);
    }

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
            message.setConversationPath(boardPath);
            message.setDiscussionMessage(true);
            message.setHasServerTime(message.getTimestamp() != null);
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
        Map<String, Object> message = new HashMap<>();
        message.put("message", text);
        message.put("photoUrl", photoUrl);
        message.put("senderBadgeID", keyKeeper.getUserBadgeID());
        message.put("senderName", keyKeeper.getUserFirstName() + " " + keyKeeper.getUserLastName());
        message.put("senderUserID", keyKeeper.getUserKey());
        message.put("timestamp", FieldValue.serverTimestamp());
        message.put("showID", keyKeeper.getShowKey());

        if (!TextUtils.isEmpty(text)) {
            editTextMessage.setText("");
        }
        db.document(boardPath).collection("messages").add(message)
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

    /** JPEG quality 25 under private-messages_photos/{roomId}/, then sent as the message's photo. */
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
                .child("private-messages_photos/" + roomId + "/" + System.currentTimeMillis() + ".jpg");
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

    /** 130: the sender's picture opens the attendee; 131: a photo opens full screen. */
    @Override
    public void onMethodCallback(RootObject obj) {
        if (!(obj instanceof Message)) {
            return;
        }
        Message message = (Message) obj;
        if (message.getCallbackType() == MessagingObjectId.DISCUSSION_BOARD_SENDER_IMAGE) {
            Attendee attendee = (Attendee) AttendeeFromBadge.get(message.getSenderBadgeID(), this, true);
            if (attendee != null) {
                attendee.openDetailDialog(this);
            }
        } else if (message.getCallbackType() == MessagingObjectId.DISCUSSION_BOARD_MESSAGE_IMAGE) {
            Intent intent = new Intent(this, MessagingImageDetailActivity.class);
            intent.putExtra("referenceMessage", new Gson().toJson(message));
            startActivity(intent);
        }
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
