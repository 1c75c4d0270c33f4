/*
 * Shows one discussion board's chat on the shared conversation screen of ConversationActivity. It
 * hides that screen's mute switch and turns Back and Details into results for the caller. onCreate
 * starts the chat with setUpConversation and the board's path. After that, the lifecycle drives
 * two kinds of state: onStart and onStop set the member document's currentlyInRoom flag on the
 * server, while onResume and onPause set static fields that other code in the process can read.
 * The message hooks mark each shown message as a board message, and a tap on a sender's picture
 * opens that attendee's details.
 */
package com.jalralor.showcase.messaging.discussionBoards;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.messaging.ConversationActivity;
import com.jalralor.showcase.messaging.obj.DiscussionBoard;
import com.jalralor.showcase.messaging.obj.Message;
import com.jalralor.showcase.messaging.obj.MessagingObjectId;
import com.jalralor.showcase.obj.individual.Attendee;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.utils.AttendeeFromBadge;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.gson.Gson;

/**
 * The chat of one discussion board ({board}/messages by time), with a text field, Send and Photo.
 * The board comes in as the DiscussionBoard JSON of the "discussion_board" extra. While the
 * screen is shown the user's member document has currentlyInRoom true. It ends with RESULT_OK
 * and "discussionBoardPath" (back) or "openDiscussionBoardDetails" (Details).
 */
public class DiscussionBoardActivity extends ConversationActivity {

    /**
     * These fields are static, so every instance shares them and callers read them without an
     * instance; with two boards open, the last onResume or onPause wins.
     */
    private static boolean activityActive;
    private static String activeRoomId = "";

    private DiscussionBoard discussionBoard;

    /** True while a board screen is in the foreground. */
    public static boolean isActivityActive() {
        return activityActive;
    }

    /** The room id (last part of the path) of the open board, as a push's roomID. */
    public static String getConversationPath() {
        return activeRoomId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must hold a DiscussionBoard's JSON, because its name and path are used right
        // below.
        discussionBoard = new Gson().fromJson(getIntent().getStringExtra("discussion_board"), DiscussionBoard.class);

        ((TextView) findViewById(R.id.textView_conversation_title)).setText(discussionBoard.getName());
        // The shared layout's switch is hidden because boards have no mute switch on this screen.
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
                // Details hands back the whole board as JSON, whereas Back hands back only its
                // path.
                setResult(RESULT_OK, result);
                finish();
            }
        });
        setUpConversation(discussionBoard.getPath());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is set in onStart and onStop rather than onResume and onPause, so it stays true
        // while another screen only partly covers this one.
        setCurrentlyInRoom(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityActive = true;
        // activeRoomId keeps its value after onPause, so it only means something while
        // isActivityActive is true.
        activeRoomId = roomId;
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityActive = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        setCurrentlyInRoom(false);
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        // setResult must run before super.onBackPressed finishes the activity, or the caller never
        // receives the result.
        result.putExtra("discussionBoardPath", conversationPath);
        setResult(RESULT_OK, result);
        super.onBackPressed();
    }

    /** Only a member has a member document; update() leaves non-members without one. */
    private void setCurrentlyInRoom(boolean inRoom) {
        db.document(conversationPath).collection("Members").document(keyKeeper.getUserKey())
                .update("currentlyInRoom", inRoom);
    }

    @Override
    protected void onMessageShown(Message message, DocumentSnapshot document, String myBadge) {
        message.setDiscussionMessage(true);
        // A message that has no timestamp yet is flagged as having no server time.
        message.setHasServerTime(message.getTimestamp() != null);
    }

    /** 130: the sender's picture opens the attendee; 131: a photo opens full screen. */
    @Override
    public void onMethodCallback(RootObject obj) {
        // Only a Message tagged DISCUSSION_BOARD_SENDER_IMAGE is handled here; every other object
        // or callback type goes on to ConversationActivity.
        if (obj instanceof Message && ((Message) obj).getCallbackType() == MessagingObjectId.DISCUSSION_BOARD_SENDER_IMAGE) {
            Attendee attendee = AttendeeFromBadge.get(((Message) obj).getSenderBadgeID(), this, true);
            // When no attendee matches the sender's badge, get returns null and the tap does
            // nothing.
            if (attendee != null) {
                attendee.openDetailDialog(this);
            }
        } else {
            super.onMethodCallback(obj);
        }
    }
}
