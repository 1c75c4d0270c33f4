/*
 * Caches the views of one board tile in the boards grid, found once when the holder is created. An
 * adapter binds a DiscussionBoard to them through the getters: image, title, counts and the
 * button. Because holders are recycled, every bind has to set each view again, otherwise a tile
 * keeps the previous board's text or image.
 */
package com.jalralor.showcase.messaging.messagingViewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

/**
 * A board tile of the boards grid: image, title, participant count and the Enter/Join button.
 */
public class DiscussionBoardViewHolder extends RecyclerView.ViewHolder {

    private final ImageView imageViewDiscussionBoard;
    private final TextView textViewGroupTitle;
    private final TextView textViewParticipantCount;
    private final TextView textViewMessageCount;
    private final TextView textViewButton;
    private final RelativeLayout relativeLayoutEnterButton;
    private final RelativeLayout relativeLayoutDiscussionBoard;

    public DiscussionBoardViewHolder(View itemView) {
        super(itemView);
        imageViewDiscussionBoard = itemView.findViewById(R.id.imageView_discussion_board);
        textViewGroupTitle = itemView.findViewById(R.id.textView_group_title);
        textViewParticipantCount = itemView.findViewById(R.id.textView_group_participant_count);
        textViewMessageCount = itemView.findViewById(R.id.textView_group_message_count);
        // The button's label and its clickable container are held separately, so a caller can
        // change the label text without touching the container's listener or visibility.
        textViewButton = itemView.findViewById(R.id.textView_enter_button);
        relativeLayoutEnterButton = itemView.findViewById(R.id.relativeLayout_group_enter_button);
        // relativeLayoutDiscussionBoard is the tile's outer layout and is separate from the enter
        // button inside it.
        relativeLayoutDiscussionBoard = itemView.findViewById(R.id.relativeLayout_discussion_board);
    }

    public ImageView getImageViewDiscussionBoard() {
        return imageViewDiscussionBoard;
    }

    public TextView getTextViewGroupTitle() {
        return textViewGroupTitle;
    }

    public TextView getTextViewParticipantCount() {
        return textViewParticipantCount;
    }

    public TextView getTextViewMessageCount() {
        return textViewMessageCount;
    }

    public TextView getTextViewButton() {
        return textViewButton;
    }

    public RelativeLayout getRelativeLayoutEnterButton() {
        return relativeLayoutEnterButton;
    }

    public RelativeLayout getRelativeLayoutDiscussionBoard() {
        return relativeLayoutDiscussionBoard;
    }
}
