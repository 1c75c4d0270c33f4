/*
 * Caches the views of one participant row: the container, the photo and three text lines. The
 * constructor does every lookup once, and an adapter then binds a participant to these views
 * through the getters each time the row is reused. The holder keeps no reference to the
 * participant, so each bind must reset every view, or a recycled row still shows the previous
 * person.
 */
package com.jalralor.showcase.messaging.messagingViewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

/**
 * One participant of a board: photo, name, job title and company.
 */
public class DiscussionBoardParticipantViewHolder extends RecyclerView.ViewHolder {

    private final RelativeLayout relativeLayoutParticipant;
    private final ImageView imageViewParticipantImage;
    private final TextView textViewParticipantName;
    private final TextView textViewParticipantJob;
    private final TextView textViewParticipantCompany;

    public DiscussionBoardParticipantViewHolder(View itemView) {
        super(itemView);
        // Each lookup searches itemView only, so these views always belong to this row.
        relativeLayoutParticipant = itemView.findViewById(R.id.relativeLayout_participant);
        imageViewParticipantImage = itemView.findViewById(R.id.imageView_participant_image);
        textViewParticipantName = itemView.findViewById(R.id.textView_participant_name);
        textViewParticipantJob = itemView.findViewById(R.id.textView_participant_job);
        textViewParticipantCompany = itemView.findViewById(R.id.textView_participant_company);
    }

    public RelativeLayout getRelativeLayoutParticipant() {
        return relativeLayoutParticipant;
    }

    public ImageView getImageViewParticipantImage() {
        return imageViewParticipantImage;
    }

    public TextView getTextViewParticipantName() {
        return textViewParticipantName;
    }

    public TextView getTextViewParticipantJob() {
        return textViewParticipantJob;
    }

    public TextView getTextViewParticipantCompany() {
        return textViewParticipantCompany;
    }
}
