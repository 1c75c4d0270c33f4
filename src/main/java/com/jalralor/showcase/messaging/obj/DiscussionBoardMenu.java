/*
 * A menu item for the discussion board, stamped with DISCUSSION_BOARD_MENU as its objectId when
 * constructed. Its callback type is an int that stays 0 until it is set.
 */
package com.jalralor.showcase.messaging.obj;

import com.jalralor.showcase.obj.root.RootObject;

public class DiscussionBoardMenu extends RootObject {
    int type;

    public DiscussionBoardMenu() {
        this.objectId = MessagingObjectId.DISCUSSION_BOARD_MENU;
    }

    public int getCallbackType() {
        return type;
    }

    public void setCallbackType(int type) {
        this.type = type;
    }
}
