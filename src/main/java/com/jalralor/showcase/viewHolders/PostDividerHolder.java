/*
 * Wraps a divider view; nothing is looked up because the row shows no data.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a plain divider row between feed posts.
 */
public class PostDividerHolder extends RecyclerView.ViewHolder {

    public PostDividerHolder(View itemView) {
        super(itemView);
    }
}
