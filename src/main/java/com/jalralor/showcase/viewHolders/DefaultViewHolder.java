/*
 * Wraps the given view and looks nothing up; it only lets an adapter return some holder.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the empty row shown for a view type that an adapter has no layout for.
 */
public class DefaultViewHolder extends RecyclerView.ViewHolder {

    public DefaultViewHolder(View itemView) {
        super(itemView);
    }
}
