/*
 * Finds a separator row's title and divider line once at creation, so binding code can set the
 * text or hide the line on recycled rows.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

/**
 * Caches the section title and the divider line of a separator row.
 */
public class SeparatorViewHolder extends RecyclerView.ViewHolder {
    TextView textView;
    View viewLine;

    public SeparatorViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.textView_view_separator);
        // The line is found as a plain View with no cast, so any view type can draw it.
        viewLine = itemView.findViewById(R.id.view_line_view_separator);
    }

    public TextView getTextView() {
        return textView;
    }

    public View getViewLine() {
        return viewLine;
    }
}
