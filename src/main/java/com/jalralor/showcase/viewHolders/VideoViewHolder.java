/*
 * Holds a video row's whole view plus its title and description text views, found once by id so
 * binding code can fill them.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class VideoViewHolder  extends RecyclerView.ViewHolder {

    View view;
    TextView textViewName;
    TextView textViewDescription;

    public VideoViewHolder(View itemView) {
        super(itemView);
        view=itemView;
        textViewName=itemView.findViewById(R.id.textView_title_video_view);
        textViewDescription=itemView.findViewById(R.id.textView_description_video_view);

    }

    /**
     * Returns the title text view, the one stored in textViewName.
     */
    public TextView getTextView() {
        return textViewName;
    }

    public TextView getTextViewDescription() {
        return textViewDescription;
    }
}
