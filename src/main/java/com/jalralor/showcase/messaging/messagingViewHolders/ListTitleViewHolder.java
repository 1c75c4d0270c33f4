/*
 * Caches the one title text of a list heading row, found once at creation, so binding only sets
 * the text.
 */
package com.jalralor.showcase.messaging.messagingViewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

/**
 * A title row of a messaging list.
 */
public class ListTitleViewHolder extends RecyclerView.ViewHolder {

    private final TextView textViewListTitle;

    public ListTitleViewHolder(View itemView) {
        super(itemView);
        textViewListTitle = itemView.findViewById(R.id.textView_list_title);
    }

    public TextView getTextViewListTitle() {
        return textViewListTitle;
    }
}
