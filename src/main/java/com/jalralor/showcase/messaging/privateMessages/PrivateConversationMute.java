/*
 * Keeps the mute state of one private conversation in the signed-in user's Users/records document
 * and mirrors it into the locally stored mute settings. On the server, the record's
 * private-messages map is keyed by the thread's document ID: muteConversation writes false and
 * unmuteConversation writes true. setIsConversationMuted reads that flag, then adds the full
 * conversation path to the local ConversationsMuteSettings list when the flag marks the thread
 * muted, or removes it otherwise, saving the list as JSON through MessagingValues. Each method
 * finds the record by the badge ID that KeyKeeper holds and acts only on the first match.
 */
package com.jalralor.showcase.messaging.privateMessages;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.jalralor.showcase.messaging.MessagingValues;
import com.jalralor.showcase.messaging.obj.Message;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class PrivateConversationMute {

    private String TAG = PrivateConversationMute.class.getSimpleName();

    private Activity activity;
    private FirebaseFirestore db;

    private MessagingValues messagingValues;
    private KeyKeeper keyKeeper;
    /**
     * Kept for its conversation path, which muteConversation and unmuteConversation read again
     * when cutting out the thread ID.
     */
    private Message referenceMessage;
    /**
     * Full thread path copied at construction; the local mute list stores this whole path, while
     * the server map is keyed by its last segment.
     */
    private String conversationPath;

    public PrivateConversationMute(Activity activity, Message referenceMessage) {
        this.activity = activity;
        keyKeeper = KeyKeeper.getInstance(activity);
        messagingValues = new MessagingValues(activity);
        db = FirebaseFirestore.getInstance();
        this.referenceMessage = referenceMessage;
        conversationPath = referenceMessage.getConversationPath();
    }

    /**
     * Brings the local list in line with the server flag once the record query completes; a failed
     * or empty query is only logged.
     */
    void setIsConversationMuted() {
        db.collection(keyKeeper.getShowKey())
                .document("Users")
                .collection("records")
                .whereEqualTo("badgeID", keyKeeper.getUserBadgeID())
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful() && task.getResult() != null &&
                                task.getResult().getDocuments().size() > 0) {

                            Map<String, Object> messages = (Map<String, Object>) task.getResult().getDocuments().get(0).get("private-messages");
                            // The key is the thread's document ID, as muteConversation writes it. A
                            // thread with no entry leaves the local list unchanged.
                            String threadKey = conversationPath.substring(conversationPath.lastIndexOf('/') + 1).trim();
                            // For example, a path ending in /Threads/abc123 gives the key abc123.
                            if (messages != null && messages.containsKey(threadKey)) {

                                // A stored true means unmuted and removes the path; a false or
                                // null value takes the else branch and marks the thread muted. The
                                // cast requires the stored value to be a Boolean.
                                if (messages.get(threadKey) != null && (boolean) messages.get(threadKey)) {

                                    //remove from stored mute settings
                                    PrivateConversationActivity.ConversationsMuteSettings muteSettings = getConversationsMuteSettings();

                                    // The contains checks keep the list free of duplicates and
                                    // skip the save when nothing changes.
                                    if (muteSettings.getSettings().contains(conversationPath)) {
                                        muteSettings.getSettings().remove(conversationPath);
                                        messagingValues.setConversationsMuteSettings(new Gson().toJson(muteSettings));
                                    }

                                } else {
                                    //add to stored mute settings
                                    PrivateConversationActivity.ConversationsMuteSettings muteSettings = getConversationsMuteSettings();

                                    if (!muteSettings.getSettings().contains(conversationPath)) {
                                        muteSettings.getSettings().add(conversationPath);
                                        messagingValues.setConversationsMuteSettings(new Gson().toJson(muteSettings));
                                    }
                                }

                            }
                        } else {
                            Log.d(TAG, "Failed with: ", task.getException());
                        }
                    }
                });
    }

    /**
     * Sets this thread's flag to false, which setIsConversationMuted reads as muted; the local
     * list is not touched here.
     */
    void muteConversation() {
        db.collection(keyKeeper.getShowKey())
                .document("Users")
                .collection("records")
                .whereEqualTo("badgeID", keyKeeper.getUserBadgeID())
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful() && task.getResult() != null &&
                                task.getResult().getDocuments().size() > 0) {

                            DocumentSnapshot snapshot = task.getResult().getDocuments().get(0);
                            Map<String, Object> messages = (Map<String, Object>) snapshot.get("private-messages");

                            // A record without a "private-messages" map starts from an empty one,
                            // so the first mute for such a user creates it.
                            if (messages == null) {
                                messages = new HashMap<>();
                            }
                            messages.put(conversationPath.substring(referenceMessage.getConversationPath().lastIndexOf('/') + 1).trim(), false);

                            // update replaces the whole private-messages field with this edited
                            // map, keeping the other threads' flags as they were read.
                            snapshot.getReference().update("private-messages", messages);
                        } else {
                            Log.d(TAG, "Failed with: ", task.getException());
                        }
                    }
                });
    }

    /**
     * Sets the flag to true, which setIsConversationMuted reads as unmuted.
     */
    void unmuteConversation() {
        db.collection(keyKeeper.getShowKey())
                .document("Users")
                .collection("records")
                .whereEqualTo("badgeID", keyKeeper.getUserBadgeID())
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful() && task.getResult() != null &&
                                task.getResult().getDocuments().size() > 0) {

                            DocumentSnapshot snapshot = task.getResult().getDocuments().get(0);
                            Map<String, Object> messages = (Map<String, Object>) snapshot.get("private-messages");

                            // Without an existing map nothing is written, and
                            // setIsConversationMuted also treats a missing entry as no change.
                            if (messages != null) {
                                messages.put(conversationPath.substring(referenceMessage.getConversationPath().lastIndexOf('/') + 1).trim(), true);

                                snapshot.getReference().update("private-messages", messages);
                            }
                        } else {
                            Log.d(TAG, "Failed with: ", task.getException());
                        }
                    }
                });
    }

    /**
     * An empty stored string means nothing has been saved yet and gives fresh settings; otherwise
     * the stored JSON is parsed back into the settings object.
     */
    private PrivateConversationActivity.ConversationsMuteSettings getConversationsMuteSettings() {
        String muteSettings = messagingValues.getConversationsMuteSettings();
        return muteSettings.isEmpty() ? new PrivateConversationActivity.ConversationsMuteSettings() :
                new Gson().fromJson(muteSettings, PrivateConversationActivity.ConversationsMuteSettings.class);
    }

    /**
     * Follows the same scheme for the stored time-display settings string.
     */
    private PrivateConversationActivity.ConversationsTimeSettings getConversationsTimeSettings() {
        String timeSettings = messagingValues.getConversationsTimeDisplaySettings();
        return timeSettings.isEmpty() ? new PrivateConversationActivity.ConversationsTimeSettings() :
                new Gson().fromJson(timeSettings, PrivateConversationActivity.ConversationsTimeSettings.class);
    }
}
