/*
 * Base activity for a Firestore conversation screen. A subclass must call setUpConversation with
 * the conversation's document path after onCreate and before onStart, because onStart listens on
 * that path's messages and showMessages uses the views set up there. Every snapshot rebuilds all
 * the rows, and subclasses can react to each message through onMessageShown and add fields through
 * putExtraFields. Sent text and photos are written as new documents and come back through the same
 * listener; they are not added to the rows directly.
 */
package com.jalralor.showcase.messaging;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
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
import java.util.Map;

/**
 * What a discussion board and a private thread share: the messages of {conversationPath}/messages
 * by time (mine on the right, theirs on the left, a date line per day), Send, Photo (uploaded under
 * private-messages_photos/{roomId}/) and a photo opening full screen.
 */
public abstract class ConversationActivity extends AppCompatActivity implements MessagingAdapter.AdapterCallback {

    /**
     * Request code that ties the picker's result in onActivityResult to the Photo button.
     */
    private static final int PICK_IMAGE = 110;

    protected FirebaseFirestore db;
    protected KeyKeeper keyKeeper;
    /** The document whose "messages" are shown, and its last part. */
    protected String conversationPath;
    protected String roomId;

    /**
     * The adapter's backing list; showMessages clears and refills it in place, so the adapter
     * keeps the same list object.
     */
    private final ArrayList<RootObject> rows = new ArrayList<>();
    private MessagingAdapter messagingAdapter;
    private RecyclerView recyclerView;
    private EditText editTextMessage;
    private ListenerRegistration messagesRegistration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messaging_conversation);
        db = FirebaseFirestore.getInstance();
        keyKeeper = KeyKeeper.getInstance(this);
    }

    /** Sets the conversation's path and the message list, Send and Photo. */
    protected void setUpConversation(String path) {
        conversationPath = path;
        // The last path segment, trimmed; for example, "boards/b1/threads/abc" gives "abc", the
        // storage folder for uploaded photos.
        roomId = path.substring(path.lastIndexOf('/') + 1).trim();

        recyclerView = findViewById(R.id.recyclerView_conversation);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Items are laid out from the bottom, so a short conversation sits against the lower edge.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        messagingAdapter = new MessagingAdapter(this, rows);
        recyclerView.setAdapter(messagingAdapter);

        editTextMessage = findViewById(R.id.editText_conversation_message);
        findViewById(R.id.textView_conversation_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends text only, with an empty photo URL; sendMessage ignores it when the box is
                // blank.
                sendMessage(editTextMessage.getText().toString().trim(), "");
            }
        });
        findViewById(R.id.textView_conversation_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // The chooser's result comes back to onActivityResult with PICK_IMAGE.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Ordered by the server timestamp. A message whose server time is not yet set reads back
        // with a null timestamp, which showMessages handles by giving it no divider and no time.
        messagesRegistration = db.document(conversationPath).collection("messages").orderBy("timestamp")
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(QuerySnapshot snapshots, FirebaseFirestoreException e) {
                        // An error arrives with a null snapshot and is ignored, so the current
                        // rows stay.
                        if (snapshots != null) {
                            showMessages(snapshots);
                        }
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (messagesRegistration != null) {
            // Removed in onStop and added again in onStart, so updates pause while the screen is
            // hidden and resume when it returns.
            messagesRegistration.remove();
            messagesRegistration = null;
        }
    }

    /** Called for each message once it is in the rows. */
    protected void onMessageShown(Message message, DocumentSnapshot document, String myBadge) {
    }

    /** The fields a message adds after senderUserID. */
    protected void putExtraFields(Map<String, Object> message) {
    }

    private void showMessages(QuerySnapshot snapshots) {
        String myBadge = keyKeeper.getUserBadgeID();
        // All rows are rebuilt on every snapshot, so a changed message never appears twice.
        rows.clear();
        // -1 is never a start of day, so the first timestamped message gets a date line.
        long lastDay = -1;
        for (DocumentSnapshot document : snapshots.getDocuments()) {
            Message message = document.toObject(Message.class);
            if (message == null) {
                continue;
            }
            message.setMessagePath(document.getReference().getPath());
            message.setConversationPath(conversationPath);
            // The sent bubble is used only for the user's own badge; every other sender, including
            // a missing one, gets the received bubble.
            message.objectId = myBadge.equals(message.getSenderBadgeID())
                    ? MessagingObjectId.MESSAGE_BUBBLE_SENT : MessagingObjectId.MESSAGE_BUBBLE_RECEIVED;
            if (message.getTimestamp() != null) {
                long time = message.getTimestamp().getTime();
                // A date line is added whenever the local calendar day changes; for example,
                // messages at 23:50 and at 00:10 the next day get a divider between them.
                if (startOfDay(time) != lastDay) {
                    lastDay = startOfDay(time);
                    DividerDate dividerDate = new DividerDate();
                    dividerDate.setDate(new java.sql.Date(time));
                    rows.add(dividerDate);
                }
                message.setDisplayTime(DisplayTime.hourOfDay(time));
            }
            rows.add(message);
            // The hook runs after the row is added, so the subclass sees the rows up to and
            // including this message.
            onMessageShown(message, document, myBadge);
        }
        messagingAdapter.notifyDataSetChanged();
        if (!rows.isEmpty()) {
            // Each rebuild scrolls to the last row, so new messages come into view.
            recyclerView.scrollToPosition(rows.size() - 1);
        }
    }

    private void sendMessage(String text, String photoUrl) {
        // Nothing is sent when both text and photo are empty; a photo with empty text is still
        // sent.
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(photoUrl)) {
            return;
        }
        Map<String, Object> message = new HashMap<>();
        message.put("message", text);
        message.put("photoUrl", photoUrl);
        message.put("senderBadgeID", keyKeeper.getUserBadgeID());
        message.put("senderName", getMyName());
        message.put("senderUserID", keyKeeper.getUserKey());
        // Extra fields go in before timestamp and showID, so those two keep their values even if a
        // subclass puts the same keys.
        putExtraFields(message);
        // The server sets the time, so the message order does not depend on the phone's clock.
        message.put("timestamp", FieldValue.serverTimestamp());
        message.put("showID", keyKeeper.getShowKey());

        if (!TextUtils.isEmpty(text)) {
            editTextMessage.setText("");
        }
        // There is no success handler; the new message shows up through the snapshot listener.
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
        // A cancelled pick, or a result without a content URI, does nothing.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uploadImage(data.getData());
        }
    }

    /** JPEG quality 25 under private-messages_photos/{roomId}/, then sent as the message's photo. */
    private void uploadImage(Uri imageUri) {
        Bitmap bitmap = null;
        // try-with-resources closes the stream; any failure leaves bitmap null, which leads to the
        // error toast below.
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
        // Every picked image is re-encoded as JPEG, whatever its original format.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 25, baos);
        final StorageReference imagePath = FirebaseStorage.getInstance().getReference()
                .child("private-messages_photos/" + roomId + "/" + System.currentTimeMillis() + ".jpg");
        imagePath.putBytes(baos.toByteArray())
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // The download URL is requested only after the upload succeeds, and the
                        // message is sent only once that URL arrives.
                        imagePath.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                // Whatever text is in the box when the URL arrives is sent with
                                // the photo, and sendMessage then clears the box.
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

    /** 131: a photo opens full screen. */
    @Override
    public void onMethodCallback(RootObject obj) {
        // Only image taps on messages open the viewer; the message is passed to it as Gson JSON
        // under "referenceMessage".
        if (obj instanceof Message && ((Message) obj).getCallbackType() == MessagingObjectId.DISCUSSION_BOARD_MESSAGE_IMAGE) {
            Intent intent = new Intent(this, MessagingImageDetailActivity.class);
            intent.putExtra("referenceMessage", new Gson().toJson(obj));
            startActivity(intent);
        }
    }

    protected String getMyName() {
        return keyKeeper.getUserFirstName() + " " + keyKeeper.getUserLastName();
    }

    /**
     * Uses the device's default time zone, so day boundaries, and therefore date lines, follow
     * local time.
     */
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
        // Shows the toast at the top centre instead of the default position.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }
}
