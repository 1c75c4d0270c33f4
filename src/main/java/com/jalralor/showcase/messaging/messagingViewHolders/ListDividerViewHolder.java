/*
 * Wraps a separator row, because RecyclerView needs a ViewHolder even for a row that binds
 * nothing.
 */
package com.jalralor.showcase.messaging.messagingViewHolders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A plain separator row; it has no views to bind.
 */
public class ListDividerViewHolder extends RecyclerView.ViewHolder {

    public ListDividerViewHolder(View itemView) {
        super(itemView);
    }
}
