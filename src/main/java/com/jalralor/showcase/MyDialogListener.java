/*
 * Callback pair that a closing detail dialog invokes so its opener can refresh, with or without
 * the changed object.
 */
package com.jalralor.showcase;

import com.jalralor.showcase.obj.root.RootObject;

/**
 * Told by a detail dialog when it closes, so the screen that opened it can refresh.
 */
public interface MyDialogListener {

    void OnCloseDialog();

    /**
     * @param rootObject the object the dialog changed, or null
     */
    void OnCloseDialog(RootObject rootObject);
}
