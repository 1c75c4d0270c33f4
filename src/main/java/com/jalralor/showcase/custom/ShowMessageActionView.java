/*
 * Builds its icon and count views in code and keeps the displayed state in two fields, active and
 * count. Every setter stores the new value and calls refresh, which redraws the icon, the number
 * and the accessibility description from those fields. incrementCount and decrementCount go
 * through setCount, so the count never falls below zero.
 */
package com.jalralor.showcase.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.utils.DisplayUtil;

/**
 * A like action of a show message: an icon that is filled while active, and a count beside it.
 */
public class ShowMessageActionView extends LinearLayout {

    private ImageView iconView;
    private TextView countView;
    private boolean active;
    private int count;

    public ShowMessageActionView(Context context) {
        super(context);
        init(context);
    }

    public ShowMessageActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Being clickable makes the icon and the count together one click target.
        setClickable(true);

        int iconSize = DisplayUtil.dp2px(context, 22);
        iconView = new ImageView(context);
        iconView.setLayoutParams(new LayoutParams(iconSize, iconSize));
        addView(iconView);

        countView = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = DisplayUtil.dp2px(context, 6);
        countView.setLayoutParams(params);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        countView.setTextColor(Color.DKGRAY);
        addView(countView);

        // Draws the initial state, an unfilled icon with the count 0.
        refresh();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        refresh();
    }

    public void setCount(int count) {
        // Negative values are clamped to 0; for example, decrementCount at 0 leaves 0.
        this.count = Math.max(0, count);
        refresh();
    }

    public void incrementCount() {
        setCount(count + 1);
    }

    public void decrementCount() {
        setCount(count - 1);
    }

    private void refresh() {
        iconView.setImageResource(active ? R.drawable.emoticon_selected : R.drawable.emoticon_unselected);
        countView.setText(String.valueOf(count));
        // For example, count 1 while active reads "1 like, liked", and count 3 while inactive
        // reads "3 likes".
        setContentDescription(count + (count == 1 ? " like" : " likes") + (active ? ", liked" : ""));
    }
}
