/*
 * Finds the icon and title of a home item once, when the holder is made; the getters hand them to
 * binding code for every recycled row.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

/**
 * Caches the icon and title of one home menu item.
 */
public class HomeItemViewHolder extends RecyclerView.ViewHolder {
    ImageView imageView;
    TextView textView;

    public HomeItemViewHolder(View itemView) {
        super(itemView);
        // Both ids must exist in the inflated layout, or the getters return null.
        imageView = (ImageView) itemView.findViewById(R.id.imageView_view_home_item);
        textView = (TextView) itemView.findViewById(R.id.textView_view_home_item);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }
}
