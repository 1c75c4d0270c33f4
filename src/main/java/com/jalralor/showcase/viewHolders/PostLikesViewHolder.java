/*
 * Finds the strip's HorizontalScrollView and its LinearLayout once at creation; binding code adds
 * liker photo views to the LinearLayout and can scroll the HorizontalScrollView.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

/**
 * Holds the horizontally scrolling strip that the likers' photos of a post are added to.
 */
public class PostLikesViewHolder extends RecyclerView.ViewHolder {
    HorizontalScrollView horizontalScrollView;
    /**
     * A recycled holder keeps the children added to this layout earlier, so they are still present
     * when the row is bound again.
     */
    LinearLayout linearLayoutPostLikes;

    public PostLikesViewHolder(View itemView) {
        super(itemView);
        horizontalScrollView = (HorizontalScrollView) itemView.findViewById(R.id.horizontalScrollView_view_post_likes);
        linearLayoutPostLikes = (LinearLayout) itemView.findViewById(R.id.linearLayout_view_post_likes);
    }

    public HorizontalScrollView getHorizontalScrollView() {
        return horizontalScrollView;
    }

    public LinearLayout getLinearLayoutPostLikes() {
        return linearLayoutPostLikes;
    }
}
