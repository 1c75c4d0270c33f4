/*
 * List heading item with objectId LIST_TITLE, holding one text string that is null until set.
 */
package com.jalralor.showcase.messaging.obj;

import com.jalralor.showcase.obj.root.RootObject;

public class ListTitle extends RootObject {
    String text;

    public ListTitle() {
        this.objectId = MessagingObjectId.LIST_TITLE;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
