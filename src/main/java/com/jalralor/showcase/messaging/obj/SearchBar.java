/*
 * Search bar item stamped SEARCH_BAR on construction. It holds the current search text, which is
 * null until set, and an int callback type, which is 0 until set.
 */
package com.jalralor.showcase.messaging.obj;

import com.jalralor.showcase.obj.root.RootObject;

public class SearchBar extends RootObject {
    String searchString;
    /**
     * A separate field from objectId, so the item's type code and its callback type can be set
     * independently.
     */
    int callbackType;

    public SearchBar() {
        this.objectId = MessagingObjectId.SEARCH_BAR;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public int getCallbackType() {
        return callbackType;
    }

    public void setCallbackType(int callbackType) {
        this.callbackType = callbackType;
    }
}
