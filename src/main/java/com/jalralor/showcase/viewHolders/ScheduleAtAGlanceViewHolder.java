/*
 * Caches the bookmark icon, title, cancellation label and info text of a schedule-at-a-glance row,
 * found by id once when the holder is created. Binding code reads them through the getters, so the
 * same widgets are reused each time the row is recycled.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class ScheduleAtAGlanceViewHolder extends RecyclerView.ViewHolder {
    private ImageView bookmarkedIndicator;
    private TextView textViewTitle;
    private TextView textViewcanceled;
    private TextView textViewInfo;

    /**
     * The lookups use the schedule-at-a-glance ids, so the row must come from that layout; a
     * missing id leaves its field null.
     */
    public ScheduleAtAGlanceViewHolder(View itemView) {
        super(itemView);

        bookmarkedIndicator = (ImageView) itemView.findViewById(R.id.imageView_bookmark_view_schedule_at_a_glance);
        textViewTitle = (TextView) itemView.findViewById(R.id.textView_title_view_schedule_at_a_glance);
        textViewcanceled = (TextView) itemView.findViewById(R.id.textView_canceled_view_schedule_at_a_glance);
        textViewInfo = (TextView) itemView.findViewById(R.id.textView_info_schedule_at_a_glance);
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
