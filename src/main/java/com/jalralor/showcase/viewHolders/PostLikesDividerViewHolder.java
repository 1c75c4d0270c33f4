/*
 * Wraps the divider view under the likers' photos; it holds no fields because the row shows no
 * data.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the divider row below the likers' photos of a post.
 */
public class PostLikesDividerViewHolder extends RecyclerView.ViewHolder {

    public PostLikesDividerViewHolder(View itemView) {
        super(itemView);
    }
}
