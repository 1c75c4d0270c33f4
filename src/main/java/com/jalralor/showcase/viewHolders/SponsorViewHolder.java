/*
 * Holds the two views of one sponsor row, looked up by id once when the holder is built, so an
 * adapter can fill them on every bind without searching the row again; the getters return those
 * same views.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

/**
 * Caches the logo and the name of one sponsor row; a text-only sponsor shows the name
 * instead of the logo.
 */
public class SponsorViewHolder extends RecyclerView.ViewHolder {
    ImageView imageView;
    TextView textView;

    public SponsorViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.imageView_view_sponsor);
        textView = (TextView) itemView.findViewById(R.id.textView_view_sponsor);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }
}
