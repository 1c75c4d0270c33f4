/*
 * Looks up the frame, icon and label of one button row once, when the holder is created, so
 * binding code can reuse them through the getters each time RecyclerView recycles the row.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

/**
 * Holds one detail-page button (bookmark, note, email, website, map, appointment): its
 * clickable frame, icon and label.
 */
public class ButtonViewHolder extends RecyclerView.ViewHolder {
    RelativeLayout relativeLayoutButton;
    ImageView imageView;
    TextView textView;

    public ButtonViewHolder(View itemView) {
        super(itemView);
        // If the layout lacks one of these ids, that field stays null and its getter returns null.
        relativeLayoutButton = (RelativeLayout) itemView.findViewById(R.id.relativeLayout_button_view_button);
        imageView = (ImageView) itemView.findViewById(R.id.imageView_view_button);
        textView = (TextView) itemView.findViewById(R.id.textView_view_button);
    }

    public RelativeLayout getRelativeLayoutButton() {
        return relativeLayoutButton;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }
}
