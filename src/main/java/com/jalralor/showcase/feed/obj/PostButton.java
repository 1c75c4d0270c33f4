/*
 * Carries no data; its constructor only sets the object id that marks the add-post row.
 */
package com.jalralor.showcase.feed.obj;

import com.jalralor.showcase.obj.root.ObjectId;
import com.jalralor.showcase.obj.root.RootObject;

/**
 * The "add a post" row at the top of the feed.
 */
public class PostButton extends RootObject {

    public PostButton() {
        this.objectId = ObjectId.POST_BUTTON;
    }
}
