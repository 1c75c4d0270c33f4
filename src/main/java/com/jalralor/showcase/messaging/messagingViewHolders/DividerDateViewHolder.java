/*
 * Caches the single date text of a day divider row, so binding only has to set that text.
 */
package com.jalralor.showcase.messaging.messagingViewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

/**
 * The date line between the messages of two days.
 */
public class DividerDateViewHolder extends RecyclerView.ViewHolder {

    private final TextView textViewDate;

    public DividerDateViewHolder(View itemView) {
        super(itemView);
        // If the id is missing from the row layout, getTextViewDate returns null.
        textViewDate = itemView.findViewById(R.id.textView_divider_date);
    }

    public TextView getTextViewDate() {
        return textViewDate;
    }
}
