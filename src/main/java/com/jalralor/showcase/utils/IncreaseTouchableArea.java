/*
 * Widens the touch target of a view by giving its parent a TouchDelegate whose rectangle is the
 * view's hit rectangle grown on every side. The work is posted to the parent so that it runs after
 * layout has given the view its bounds.
 */
package com.jalralor.showcase.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Enlarges the area that reacts to touches around a view by giving its parent a TouchDelegate.
 * The view itself is returned unchanged, so callers can keep using it.
 */
public class IncreaseTouchableArea {

    public View change(final View view, final int extraPixels) {
        final View parent = (View) view.getParent();
        if (parent == null) return view;
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                // With extraPixels 10, a hit rect of (20,30)-(60,70) becomes (10,20)-(70,80).
                rect.top -= extraPixels;
                rect.left -= extraPixels;
                rect.bottom += extraPixels;
                rect.right += extraPixels;
                // A parent holds a single TouchDelegate, so using this on a second child of the
                // same parent replaces the first child's enlarged area.
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
        return view;
    }
}
