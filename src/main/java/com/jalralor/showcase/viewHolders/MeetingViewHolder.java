/*
 * Holds a meeting row's bookmark icon, title, cancellation label and info text, all found in the
 * row layout once when the holder is built. Binding code reads them through the getters on each
 * bind, so no lookup is repeated as the row is recycled for other items.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class MeetingViewHolder extends RecyclerView.ViewHolder {
    private ImageView bookmarkedIndicator;
    private TextView textViewTitle;
    private TextView textViewcanceled;
    private TextView textViewInfo;

    /**
     * Each cast assumes the layout gives that id the matching widget type; otherwise construction
     * throws ClassCastException.
     */
    public MeetingViewHolder(View itemView) {
        super(itemView);

        bookmarkedIndicator = (ImageView) itemView.findViewById(R.id.imageView_bookmark_view_meeting);
        textViewTitle = (TextView) itemView.findViewById(R.id.textView_title_view_meeting);
        textViewcanceled = (TextView) itemView.findViewById(R.id.textView_canceled_view_meeting);
        textViewInfo = (TextView) itemView.findViewById(R.id.textView_info_meeting);
    }

    public ImageView getBookmarkedIndicator() {
        return bookmarkedIndicator;
    }

    public TextView getTextViewTitle() {
        return textViewTitle;
    }

    public TextView getTextViewcanceled() {
        return textViewcanceled;
    }

    public TextView getTextViewInfo() {
        return textViewInfo;
    }
}
