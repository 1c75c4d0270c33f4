/*
 * Supplies the defaults every row and model inherits: a view-type id, detail dialogs that do
 * nothing and a bookmark type of 0.
 */
package com.jalralor.showcase.obj.root;

import android.app.Activity;

import com.jalralor.showcase.ActionBarFragment;

/**
 * Base of every list row and model. objectId is the row's view type (values in ObjectId); the
 * Parcelable wrappers in other packages read and write it directly.
 */
public class RootObject {

    /**
     * Subclasses overwrite this in their constructors; it stays ROOT_OBJECT only for a plain
     * RootObject.
     */
    public int objectId = ObjectId.ROOT_OBJECT;

    public int getObjectId() {
        return objectId;
    }

    /**
     * Opens this object's detail screen as a dialog. Types without a detail screen do nothing.
     */
    public void openDetailDialog(Activity activity) {
    }

    /**
     * Opens this object's detail dialog on behalf of the list fragment that shows it, so the
     * dialog can report back to that fragment when it closes.
     */
    public void openDetailDialogList(ActionBarFragment fragment, Activity activity) {
        // The fragment is ignored here, so a subclass that overrides only openDetailDialog opens
        // the same dialog from lists.
        openDetailDialog(activity);
    }

    /**
     * The planner sub-type used for bookmarks and notes of this type; 0 when it cannot be
     * bookmarked.
     */
    public int getBookmarkedType() {
        return 0;
    }
}
