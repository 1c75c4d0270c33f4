/*
 * Caches the container and the count text of the participant count row, so binding sets the number
 * without searching the view tree again.
 */
package com.jalralor.showcase.messaging.messagingViewHolders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

/**
 * The "Participants (n)" row above a board's participant list.
 */
public class DiscussionBoardParticipantCountViewHolder extends RecyclerView.ViewHolder {

    private final LinearLayout linearLayoutDiscussionBoardParticipantCount;
    private final TextView textViewCount;

    public DiscussionBoardParticipantCountViewHolder(View itemView) {
        super(itemView);
        // Having the container as well as the text lets a caller hide the whole row, not just
        // blank its number.
        linearLayoutDiscussionBoardParticipantCount = itemView.findViewById(R.id.linearLayout_participant_count);
        textViewCount = itemView.findViewById(R.id.textView_participant_count);
    }

    public LinearLayout getLinearLayoutDiscussionBoardParticipantCount() {
        return linearLayoutDiscussionBoardParticipantCount;
    }

    public TextView getTextViewCount() {
        return textViewCount;
    }
}
