/*
 * An empty list row with objectId 994 and a given height; the no-argument constructor uses a
 * height of 30.
 */
package com.jalralor.showcase.obj;

import com.jalralor.showcase.obj.root.RootObject;

/**
 * An empty row (994) of the given height in pixels.
 */
public class Spacing extends RootObject {

    private static final int DEFAULT_HEIGHT = 30;

    private int height;

    public Spacing() {
        this(DEFAULT_HEIGHT);
    }

    public Spacing(int height) {
        this.height = height;
        objectId = 994;
    }

    public int getHeight() {
        return height;
    }
}
