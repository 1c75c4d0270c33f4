/*
 * Finds the six views of one event row once, when the holder is made, and exposes them through
 * getters. Binding code then sets the logo, texts and click listeners on recycled rows without
 * looking the views up again.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

/**
 * Caches the views of one event (show) row: logo, name, location, dates, the tappable
 * background and the Load/Download button.
 */
public class EventViewHolder extends RecyclerView.ViewHolder {
    ImageView imageView;
    TextView textViewName;
    TextView textViewLocation;
    TextView textViewDayTime;
    /**
     * A TextView that serves as the button, so its label can be set to Load or Download.
     */
    TextView downloadButton;
    /**
     * A plain View with no cast, so any view type with this id can be the tappable background.
     */
    View background;

    public EventViewHolder(View itemView) {
        super(itemView);
        // A cast throws ClassCastException here if an id names a view of another type; a missing
        // id leaves the field null.
        imageView = (ImageView) itemView.findViewById(R.id.imageView_view_event);
        textViewName = (TextView) itemView.findViewById(R.id.textView_name_view_event);
        textViewLocation = (TextView) itemView.findViewById(R.id.textView_location_view_event);
        textViewDayTime = (TextView) itemView.findViewById(R.id.textView_day_time_view_event);
        downloadButton = (TextView) itemView.findViewById(R.id.textView_download_button_view_event);
        background = itemView.findViewById(R.id.background_view_event);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextViewName() {
        return textViewName;
    }

    public TextView getTextViewLocation() {
        return textViewLocation;
    }

    public TextView getTextViewDayTime() {
        return textViewDayTime;
    }

    public TextView getDownloadButton() {
        return downloadButton;
    }

    public View getBackground() {
        return background;
    }
}
