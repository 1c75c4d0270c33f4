/*
 * Tracks whether the item is bookmarked and shows the filled or plain icon to match. The starting
 * state comes from whether the bookmark has a database key, and toggle updates the flag and the
 * icon together.
 */
package com.jalralor.showcase.obj.custombutton;

import android.text.TextUtils;

import com.jalralor.showcase.Bookmark;
import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.custombutton.root.DetailButton;

/**
 * Bookmarks the item (702); filled while the item is bookmarked.
 */
public class BookmarkButton extends DetailButton {

    private boolean currentToggle;

    public BookmarkButton(Bookmark bookmark) {
        super(702, "Bookmark", R.drawable.bookmark);
        // A null bookmark or an empty key counts as not bookmarked.
        toggle(bookmark != null && !TextUtils.isEmpty(bookmark.getDatabaseKeyId()));
    }

    public void toggle(boolean bookmarked) {
        currentToggle = bookmarked;
        setDrawable(bookmarked ? R.drawable.bookmark_filled : R.drawable.bookmark);
    }

    public boolean getCurrentToggle() {
        return currentToggle;
    }
}
