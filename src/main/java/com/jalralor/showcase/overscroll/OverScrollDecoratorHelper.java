/*
 * Adds a touch listener that watches drags on a RecyclerView without taking them. When a drag
 * pushes past an edge the list can no longer scroll toward, the listener moves the whole view by
 * translation, at a fraction of the finger's travel. When the finger lifts, an animation returns
 * the translation to 0. The translation is the only over-scroll state and is read back on each
 * move, so a drag can start, reverse and resume without separate bookkeeping.
 */
package com.jalralor.showcase.overscroll;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives a RecyclerView an elastic over-scroll: dragging past the first or last item moves the
 * list with resistance, and releasing it springs back.
 */
public class OverScrollDecoratorHelper {

    /**
     * Any value other than ORIENTATION_HORIZONTAL is treated as vertical.
     */
    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    // The list follows the finger at a third of its travel while over-scrolled.
    private static final float DRAG_RATIO = 0.33f;
    /**
     * Length of the animation that returns the list to its resting place.
     */
    private static final long BOUNCE_BACK_MILLIS = 250;

    public static void setUpOverScroll(RecyclerView recyclerView, final int orientation) {
        final boolean vertical = orientation != ORIENTATION_HORIZONTAL;
        // The platform edge glow would be drawn on top of the elastic effect.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            // Finger position of the previous event, so each move adds only its own step.
            private float lastPosition;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Raw coordinates, because the view itself moves while over-scrolled.
                float position = vertical ? e.getRawY() : e.getRawX();
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stops a bounce-back still running, so a new drag continues from where
                        // the list is now.
                        rv.animate().cancel();
                        lastPosition = position;
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        float delta = position - lastPosition;
                        lastPosition = position;
                        float offset = getOffset(rv, vertical);
                        // canScroll with -1 asks about the top or left edge, with 1 about the
                        // bottom or right.
                        boolean atStart = !(vertical ? rv.canScrollVertically(-1) : rv.canScrollHorizontally(-1));
                        boolean atEnd = !(vertical ? rv.canScrollVertically(1) : rv.canScrollHorizontally(1));
                        // Moves only while already displaced, or when pulling away from an edge
                        // the list cannot scroll past. For example, a 30 px pull at the top moves
                        // the list 9.9 px; a following 60 px push back would give -9.9, which is
                        // clamped to 0.
                        if (offset != 0 || (delta > 0 && atStart) || (delta < 0 && atEnd)) {
                            float next = offset + delta * DRAG_RATIO;
                            // Dragging back never carries the list past its resting place.
                            if ((offset > 0 && next < 0) || (offset < 0 && next > 0)) next = 0;
                            setOffset(rv, vertical, next);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Nothing animates when the list is already at rest.
                        if (getOffset(rv, vertical) != 0) {
                            if (vertical) {
                                rv.animate().translationY(0).setDuration(BOUNCE_BACK_MILLIS).start();
                            } else {
                                rv.animate().translationX(0).setDuration(BOUNCE_BACK_MILLIS).start();
                            }
                        }
                        break;
                }
                // Only watches; the list keeps handling the touches itself.
                return false;
            }
        });
    }

    private static float getOffset(View view, boolean vertical) {
        return vertical ? view.getTranslationY() : view.getTranslationX();
    }

    private static void setOffset(View view, boolean vertical, float offset) {
        if (vertical) {
            view.setTranslationY(offset);
        } else {
            view.setTranslationX(offset);
        }
    }
}
