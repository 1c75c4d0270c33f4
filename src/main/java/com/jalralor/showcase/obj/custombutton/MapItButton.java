/*
 * Fixed id 706 with title "Map It" and no icon; it holds no state of its own.
 */
package com.jalralor.showcase.obj.custombutton;

import com.jalralor.showcase.obj.custombutton.root.DetailButton;

/**
 * Shows the exhibitor's booth on the floor plan (706).
 */
public class MapItButton extends DetailButton {

    public MapItButton() {
        super(706, "Map It", 0);
    }
}
