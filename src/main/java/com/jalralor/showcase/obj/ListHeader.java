/*
 * Holds a header's text and position, both fixed at construction, as a list row with objectId 25.
 * getContentDescription adds a prefix to the text, so "A" becomes "Section A".
 */
package com.jalralor.showcase.obj;

import com.jalralor.showcase.obj.root.RootObject;

/**
 * A header row (25) of a grouped list: a letter, a day, an hour or a group name. position counts
 * the headers of the list (0, 1, 2, ...).
 */
public class ListHeader extends RootObject {

    private String text;
    private int position;

    public ListHeader(String text, int position) {
        this.text = text;
        this.position = position;
        objectId = 25;
    }

    public String getText() {
        return text;
    }

    /**
     * What a screen reader says for the header.
     */
    public String getContentDescription() {
        return "Section " + text;
    }
}
