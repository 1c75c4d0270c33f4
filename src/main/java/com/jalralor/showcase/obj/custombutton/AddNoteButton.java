/*
 * Tracks whether the item has a note and shows the matching icon. The constructor takes the
 * starting state from the bookmark's description, and toggle keeps the flag and the drawable in
 * step afterwards.
 */
package com.jalralor.showcase.obj.custombutton;

import android.text.TextUtils;

import com.jalralor.showcase.Bookmark;
import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.custombutton.root.DetailButton;

/**
 * Opens the note of the item (703); filled while the item has a note.
 */
public class AddNoteButton extends DetailButton {

    private boolean currentToggle;

    public AddNoteButton(Bookmark bookmark) {
        super(703, "Note", R.drawable.note);
        // A null bookmark and an empty description both start the button unfilled.
        toggle(bookmark != null && !TextUtils.isEmpty(bookmark.getDescription()));
    }

    public void toggle(boolean hasNote) {
        currentToggle = hasNote;
        setDrawable(hasNote ? R.drawable.note_filled : R.drawable.note);
    }

    public boolean getCurrentToggle() {
        return currentToggle;
    }
}
