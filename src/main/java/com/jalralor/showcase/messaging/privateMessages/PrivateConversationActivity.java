/*
 * Shows a private thread on the shared screen of ConversationActivity and tracks who else is in
 * it. onCreate reads the reference message, works out the other participants with setReceivers and
 * starts the conversation. It also links the mute switch to both PrivateConversationMute and the
 * local mute list in MessagingValues. putExtraFields then gives every outgoing message its
 * receivers and a received map keyed by badge, and onMessageShown sets the user's own entry to
 * true as messages appear. Static fields set in onResume and onPause tell other code whether a
 * thread is open, and which one.
 */
package com.jalralor.showcase.messaging.privateMessages;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.messaging.ConversationActivity;
import com.jalralor.showcase.messaging.MessagingValues;
import com.jalralor.showcase.messaging.obj.Message;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One private thread: its messages (mine on the right, theirs on the left, a date line per day),
 * a text field with Send and Photo, and a mute switch. The thread comes in as the Message JSON
 * of the "reference_message" extra (conversationPath, receiverBadgeIDs, receiverNames).
 */
public class PrivateConversationActivity extends ConversationActivity {

    /**
     * Both fields are static and shared; activityActive turns false in onPause, but
     * conversationActivePath keeps its last value.
     */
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

    private MessagingValues messagingValues;
    private PrivateConversationMute conversationMute;
    /**
     * setReceivers fills these lists once in onCreate, and putExtraFields reads them for every
     * message sent; the user's own badge is never added.
     */
    private final List<String> receiverBadgeIDs = new ArrayList<>();
    private final List<String> receiverNames = new ArrayList<>();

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
        messagingValues = new MessagingValues(this);

        Message referenceMessage = new Gson().fromJson(getIntent().getStringExtra("reference_message"), Message.class);
        setReceivers(referenceMessage);

        ((TextView) findViewById(R.id.textView_conversation_title)).setText(TextUtils.join(", ", receiverNames));
        findViewById(R.id.textView_conversation_details).setVisibility(View.GONE);
        findViewById(R.id.textView_conversation_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setUpConversation(referenceMessage.getConversationPath());

        // The switch shows the local mute list; the server's state is copied into it for the next
        // time by setIsConversationMuted.
        conversationMute = new PrivateConversationMute(this, referenceMessage);
        Switch switchMute = findViewById(R.id.switch_conversation_mute);
        // The switch is set before its listener is attached, so this first setChecked calls
        // neither muteConversation nor unmuteConversation.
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
                // Removing the path before adding it keeps each path in the list at most once, for
                // example ["p"] stays ["p"] when muted twice.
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
        // This is computed before the sender is appended; the sender's badge and name are added
        // together, so their pairing is kept.
        boolean namesFollowBadges = badges.size() == names.size();
        if (!TextUtils.isEmpty(referenceMessage.getSenderBadgeID()) && !badges.contains(referenceMessage.getSenderBadgeID())) {
            badges.add(referenceMessage.getSenderBadgeID());
            names.add(referenceMessage.getSenderName());
        }
        // Example: badges [A, B], names [Ann, Bob], sender C named Cy, user A: this gives badges
        // [A, B, C] and names [Ann, Bob, Cy], and the loop keeps receiverBadgeIDs [B, C] and
        // receiverNames [Bob, Cy].
        for (int i = 0; i < badges.size(); i++) {
            if (!badges.get(i).equals(myBadge) && !receiverBadgeIDs.contains(badges.get(i))) {
                receiverBadgeIDs.add(badges.get(i));
                if (namesFollowBadges && i < names.size()) {
                    receiverNames.add(names.get(i));
                }
            }
        }
        // When the lists have different lengths, names can't be matched to badges, so every
        // non-null name other than getMyName() is kept, in order.
        if (!namesFollowBadges) {
            for (String name : names) {
                if (name != null && !name.equals(getMyName())) {
                    receiverNames.add(name);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityActive = true;
        conversationActivePath = roomId;
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityActive = false;
    }

    /** Messages shown to the user are marked received for the user's badge. */
    @Override
    protected void onMessageShown(Message message, DocumentSnapshot document, String myBadge) {
        // A write happens only when the user's badge is explicitly false; a missing map, a missing
        // entry or true is left alone, so nothing is written again once the stored value is true.
        if (message.getReceived() != null && Boolean.FALSE.equals(message.getReceived().get(myBadge))) {
            // The dotted field path updates only the user's entry in received and leaves the other
            // receivers' flags as they are.
            document.getReference().update("received." + myBadge, true);
        }
    }

    @Override
    protected void putExtraFields(Map<String, Object> message) {
        // Every receiver starts out not received; for example, receivers [B, C] give {B: false, C:
        // false}.
        Map<String, Object> received = new HashMap<>();
        for (String badge : receiverBadgeIDs) {
            received.put(badge, false);
        }
        message.put("receiverBadgeIDs", receiverBadgeIDs);
        message.put("receiverNames", receiverNames);
        message.put("received", received);
    }

    private ConversationsMuteSettings getMuteSettings() {
        String json = messagingValues.getConversationsMuteSettings();
        // An empty string means nothing is stored yet and gives an empty list, and a stored null
        // list is replaced by getSettings.
        return json.isEmpty() ? new ConversationsMuteSettings() : new Gson().fromJson(json, ConversationsMuteSettings.class);
    }
}
