/*
 * Item carrying a participant count, stamped DISCUSSION_BOARD_PARTICIPANT_COUNT on construction;
 * the count reads 0 until setCount is called.
 */
package com.jalralor.showcase.messaging.obj;

import com.jalralor.showcase.obj.root.RootObject;

public class DiscussionBoardParticipantCount extends RootObject {

    int count;

    public DiscussionBoardParticipantCount() {
        objectId = MessagingObjectId.DISCUSSION_BOARD_PARTICIPANT_COUNT;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
