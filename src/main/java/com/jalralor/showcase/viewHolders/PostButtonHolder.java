/*
 * Keeps the row's root view itself, so a click listener set through getView covers the whole row.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the add-post row at the top of the show feed; the whole row is the button.
 */
public class PostButtonHolder extends RecyclerView.ViewHolder {
    View view;

    public PostButtonHolder(View itemView) {
        super(itemView);
        view = itemView;
    }

    public View getView() {
        return view;
    }
}
