/*
 * Holds the one info text view of a schedule row, found by id once when the holder is built so
 * each bind can set it directly.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class ScheduleViewHolder extends RecyclerView.ViewHolder {
    private TextView textViewInfo;

    public ScheduleViewHolder(View itemView) {
        super(itemView);

        textViewInfo = (TextView) itemView.findViewById(R.id.textView_info_schedule);
    }

    public TextView getTextViewInfo() {
        return textViewInfo;
    }
}
