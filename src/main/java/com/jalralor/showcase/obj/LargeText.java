/*
 * Wraps a single text string as a list row whose objectId is 995; the text is fixed at
 * construction.
 */
package com.jalralor.showcase.obj;

import com.jalralor.showcase.obj.root.RootObject;

/**
 * A plain block of text (995).
 */
public class LargeText extends RootObject {

    private String text;

    public LargeText(String text) {
        this.text = text;
        objectId = 995;
    }

    public String getText() {
        return text;
    }
}
