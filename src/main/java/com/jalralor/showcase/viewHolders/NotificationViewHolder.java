/*
 * Caches a notification row's description text, time text and dot image, found by id when the
 * holder is created, so binding code can set them through the getters.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class NotificationViewHolder extends RecyclerView.ViewHolder {
    private TextView textViewDescription;
    private TextView textViewTime;
    private ImageView dot;
    /**
     * The lookups search only this row, so it must come from a layout holding all three ids.
     */
    public NotificationViewHolder(View itemView) {
        super(itemView);
        textViewDescription =(TextView) itemView.findViewById(R.id.tv_description);
        textViewTime=(TextView) itemView.findViewById(R.id.tv_time);
        dot = (ImageView) itemView.findViewById(R.id.dot);
    }

    public TextView getTextViewDescription() {
        return textViewDescription;
    }

    public TextView getTextViewTime() {
        return textViewTime;
    }

    public ImageView getDot() {
        return dot;
    }
}
