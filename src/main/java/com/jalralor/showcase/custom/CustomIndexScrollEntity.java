/*
 * Immutable pair of the label drawn in the side index bar and the list position that tapping it
 * scrolls to, for example "B" and the position of the B header.
 */
package com.jalralor.showcase.custom;

/**
 * One entry of the side index bar: the text drawn in the bar and the list position of the header
 * it jumps to.
 */
public class CustomIndexScrollEntity {
    private final String indexText;
    private final int position;

    public CustomIndexScrollEntity(String indexText, int position) {
        this.indexText = indexText;
        this.position = position;
    }

    public String getIndexText() {
        return indexText;
    }

    public int getPosition() {
        return position;
    }
}
