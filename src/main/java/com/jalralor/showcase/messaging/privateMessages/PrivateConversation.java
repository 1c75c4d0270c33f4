/*
 * Finds or creates the Firestore thread for a one-to-one private conversation and opens
 * PrivateConversationActivity on it. initNewConversation looks up the thread whose users array
 * equals the sorted pair of the first recipient and the signed-in badge, and calls
 * createConversation when the server confirms no such thread exists. Each path ends in
 * preprcessReferenceMessage, which packs the receivers, their names and the thread path into a
 * Message, and then in startPrivateConversationActivity, which passes that Message to the activity
 * as JSON. Query failures, write failures and empty cached results show a toast instead.
 */
package com.jalralor.showcase.messaging.privateMessages;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.jalralor.showcase.messaging.MessagingValues;
import com.jalralor.showcase.messaging.obj.Message;
import com.jalralor.showcase.messaging.utils.AlphanumericListComparator;
import com.jalralor.showcase.obj.individual.Attendee;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.AttendeeFromBadge;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivateConversation {

    private Activity activity;
    private FirebaseFirestore db;

    private MessagingValues messagingValues;
    private KeyKeeper keyKeeper;

    /**
     * Set by initNewConversation and read when createConversation's add succeeds, so it holds the
     * badges from the latest initNewConversation call.
     */
    private List<String> recipientsBadges;

    public PrivateConversation(Activity activity) {
        this.activity = activity;
        keyKeeper = KeyKeeper.getInstance(activity);
        messagingValues = new MessagingValues(activity);
        db = FirebaseFirestore.getInstance();
    }

    /**
     * Only badgeIds.get(0) joins the thread's users, so an empty list throws here; any further
     * badges still go into the Message as receivers.
     */
    public void initNewConversation(List<String> badgeIds) {
        recipientsBadges = badgeIds;

        List<String> users = new ArrayList<>();
        users.add(badgeIds.get(0));
        users.add(keyKeeper.getUserBadgeID());

        //Alphabetize list
        List<String> sortedUsers = new AlphanumericListComparator(users).get();

        // Firestore array equality also compares element order, so the pair is sorted first and
        // both participants build the same list: whether A1 or B2 starts the chat, the query is
        // [A1, B2] under alphabetical order.
        db.collection(keyKeeper.getShowKey())
                .document("Private-Messages")
                .collection("Threads")
                .whereEqualTo("users", sortedUsers)
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        if (queryDocumentSnapshots.size() != 0) {
                            //get conversation from snapshot
                            Message message = preprcessReferenceMessage(badgeIds, queryDocumentSnapshots.getDocuments().get(0).getReference().getPath());
                            startPrivateConversationActivity(message);
                        } else {
                            // An empty result from the cache cannot prove the thread is missing,
                            // and creating one offline could duplicate it, so a toast is shown
                            // instead.
                            if (!queryDocumentSnapshots.getMetadata().isFromCache()) {
                                // The thread is stored with the sorted list, the one lookups
                                // compare against, so later lookups find it.
                                createConversation(sortedUsers);
                            } else {
                                displayErrorToast();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        displayErrorToast();
                    }
                });
    }

    private void createConversation(List<String> users) {
        Map<String, Object> privateConversation = new HashMap<>();
        // The server fills in timeStamp when it applies the write.
        privateConversation.put("timeStamp", FieldValue.serverTimestamp());
        privateConversation.put("users", users);

        db.collection(keyKeeper.getShowKey())
                .document("Private-Messages")
                .collection("Threads")
                .add(privateConversation)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        Message message = preprcessReferenceMessage(recipientsBadges, documentReference.getPath());
                        startPrivateConversationActivity(message);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        displayErrorToast();
                    }
                });
    }

    /**
     * Opens an existing thread from its snapshot; every badge in its users array becomes a
     * receiver, which for threads created here includes the signed-in user's own badge.
     */
    public void startPrivateConversation(DocumentSnapshot documentSnapshot) {
        Message message = preprcessReferenceMessage((ArrayList<String>) documentSnapshot.getData().get("users"), documentSnapshot.getReference().getPath());
        if (message != null) {
            message.setConversationPath(documentSnapshot.getReference().getPath());
            startPrivateConversationActivity(message);
        }
    }

    private Message preprcessReferenceMessage(List<String> receiverBadgeIds, String conversationPath) {
        Message referenceMessage = new Message();
        // The text is blank; the Message is built here only to carry the receivers, their names
        // and the thread path.
        referenceMessage.setMessage("");
        referenceMessage.setReceiverBadgeIDs(receiverBadgeIds);
        referenceMessage.setReceiverNames(getNamesFromBadges(receiverBadgeIds));
        referenceMessage.setConversationPath(conversationPath);
        return referenceMessage;
    }

    private List<String> getNamesFromBadges(List<String> badgeIds) {

        List<String> names = new ArrayList<>();
        // Badges with no matching Attendee are skipped, so the names list can be shorter than the
        // badge list and its positions need not line up with it.
        for (String badgeId : badgeIds) {
            Attendee attendee = new AttendeeFromBadge().getNonStatic(badgeId, activity, true);

            if (attendee != null) {
                String customName = attendee.getFirstName() + " " + attendee.getLastName();
                names.add(customName);
            }
        }
        return names;
    }

    private void startPrivateConversationActivity(Message referenceMessage) {
        Intent intent = new Intent(activity, PrivateConversationActivity.class);

        Gson gson = new Gson();
        // The whole Message is serialized with Gson, and the opened activity reads it back from
        // the reference_message extra.
        String jsonString = gson.toJson(referenceMessage);

        intent.putExtra("reference_message", jsonString);

        // Request code 100 is the value the starting activity's onActivityResult receives when
        // this screen returns.
        activity.startActivityForResult(intent, 100);
    }

    private void displayErrorToast() {
        Toast toast = Toast.makeText(activity, "There was a problem. Please try later.", Toast.LENGTH_SHORT);
        // Shown at the top, centred horizontally, with no offset.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }
}
