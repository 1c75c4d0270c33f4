/*
 * Holds a button's id, title and icon. Subclasses pass all three to the protected constructor and
 * are the only ones that can change title and icon later, through the protected setters; other
 * code only reads them.
 */
package com.jalralor.showcase.obj.custombutton.root;

import com.jalralor.showcase.obj.root.RootObject;

/**
 * A button of a detail screen: shown in a ButtonsRow, or as its own cell of the exhibitor's
 * button grid (its objectId is the cell type).
 */
public class DetailButton extends RootObject {

    private String buttonTitle;
    private int drawable;

    /**
     * Overwrites RootObject's default objectId, so each button type gets its id from its subclass.
     */
    protected DetailButton(int objectId, String buttonTitle, int drawable) {
        this.objectId = objectId;
        this.buttonTitle = buttonTitle;
        this.drawable = drawable;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    protected void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    /**
     * The icon's drawable resource, or 0 for a button without an icon.
     */
    public int getDrawable() {
        return drawable;
    }

    protected void setDrawable(int drawable) {
        this.drawable = drawable;
    }
}
