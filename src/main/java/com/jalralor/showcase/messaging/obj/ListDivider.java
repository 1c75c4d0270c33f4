/*
 * Carries no data of its own; only its LIST_DIVIDER objectId marks what it is.
 */
package com.jalralor.showcase.messaging.obj;

import com.jalralor.showcase.obj.root.RootObject;

public class ListDivider extends RootObject {

    public ListDivider() {
        this.objectId = MessagingObjectId.LIST_DIVIDER;
    }
}
