/*
 * Keeps the three tab views above the board tiles, found once in the constructor. The adapter
 * reaches them through the getters to style the tabs and handle clicks; the holder stores no
 * selected tab of its own.
 */
package com.jalralor.showcase.messaging.messagingViewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

/**
 * The My groups / Available / Search tabs above the board tiles.
 */
public class DiscussionBoardMenuViewHolder extends RecyclerView.ViewHolder {

    private final TextView textViewMyGroupsButton;
    private final TextView textViewAvailableGroupsButton;
    private final TextView textViewSearch;

    /**
     * All three ids must exist in the inflated row layout, otherwise the matching getter returns
     * null.
     */
    public DiscussionBoardMenuViewHolder(View itemView) {
        super(itemView);
        textViewMyGroupsButton = itemView.findViewById(R.id.textView_my_groups);
        textViewAvailableGroupsButton = itemView.findViewById(R.id.textView_available_groups);
        textViewSearch = itemView.findViewById(R.id.textView_search_groups);
    }

    public TextView getTextViewMyGroupsButton() {
        return textViewMyGroupsButton;
    }

    public TextView getTextViewAvailableGroupsButton() {
        return textViewAvailableGroupsButton;
    }

    public TextView getTextViewSearch() {
        return textViewSearch;
    }
}
