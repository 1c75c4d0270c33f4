/*
 * Looks up the picture and name of one local place row once at creation, so binding a recycled row
 * needs no further view lookups.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

/**
 * Caches the picture and name of one local place row.
 */
public class LocalPlaceViewHolder extends RecyclerView.ViewHolder {
    ImageView imageView;
    TextView textView;

    public LocalPlaceViewHolder(View itemView) {
        super(itemView);
        // A missing id leaves its field null; an id of the wrong view type fails the cast here.
        imageView = (ImageView) itemView.findViewById(R.id.imageView_view_local_place);
        textView = (TextView) itemView.findViewById(R.id.textView_view_local_place);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }
}
