package com.jalralor.showcase.utils;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A click listener that ignores further clicks on the same view until the given interval has
 * passed since the last accepted click.
 */
public abstract class DebouncedOnClickListener implements View.OnClickListener {

    private final long minimumIntervalMillis;
    private final Map<View, Long> lastClickMap = new WeakHashMap<>();

    public DebouncedOnClickListener(long minimumIntervalMillis) {
        this.minimumIntervalMillis = minimumIntervalMillis;
    }

    public abstract void onDebouncedClick(View v);

    @Override
    public final void onClick(View clickedView) {
        Long previousClickTimestamp = lastClickMap.get(clickedView);
        long currentTimestamp = SystemClock.uptimeMillis();

        if (previousClickTimestamp == null
                || currentTimestamp - previousClickTimestamp > minimumIntervalMillis) {
            lastClickMap.put(clickedView, currentTimestamp);
            onDebouncedClick(clickedView);
        }
    }
}
