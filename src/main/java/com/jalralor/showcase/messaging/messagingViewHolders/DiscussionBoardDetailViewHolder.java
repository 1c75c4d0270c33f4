/*
 * Holds the views of a discussion board's detail header, each looked up once from the item layout
 * when the holder is built. An adapter binds a board by reaching these views through the getters
 * and setting their text, images, visibility and listeners. The holder keeps no data of its own
 * and changes no view itself. RecyclerView reuses holders, so anything set for one board stays on
 * these views until the next bind sets it again.
 */
package com.jalralor.showcase.messaging.messagingViewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

/**
 * Header row of a board's detail screen: image, name, description with times, moderator notice, mute switch, Enter and Join/Leave.
 */
public class DiscussionBoardDetailViewHolder extends RecyclerView.ViewHolder {

    private final TextView textViewName;
    private final ImageView imageView;
    private final TextView textViewDescription;
    private final RelativeLayout relativeLayoutMute;
    private final RelativeLayout relativeLayoutLeaveButtion;
    private final Switch switchMute;
    private final RelativeLayout relativeLayoutButton;
    private final View viewDivider;
    private final TextView textViewGroupMembership;
    private final RelativeLayout relativeLayoutModeratorAlert;
    private final RelativeLayout relativeLayoutEnterButton;

    /**
     * itemView must be inflated from a layout that has every one of these ids; findViewById
     * returns null for a missing id, and the matching getter then returns null.
     */
    public DiscussionBoardDetailViewHolder(View itemView) {
        super(itemView);
        textViewName = itemView.findViewById(R.id.textView_name);
        imageView = itemView.findViewById(R.id.imageView_db_detail_image);
        textViewDescription = itemView.findViewById(R.id.textView_db_description);
        relativeLayoutMute = itemView.findViewById(R.id.relativeLayout_mute);
        relativeLayoutLeaveButtion = itemView.findViewById(R.id.relativeLayout_leave_button);
        switchMute = itemView.findViewById(R.id.switch_mute);
        // relativeLayoutButton holds the membership button, which is a separate view from both the
        // leave button and the enter button.
        relativeLayoutButton = itemView.findViewById(R.id.relativeLayout_membership_button);
        viewDivider = itemView.findViewById(R.id.view_divider);
        textViewGroupMembership = itemView.findViewById(R.id.textView_group_membership);
        relativeLayoutModeratorAlert = itemView.findViewById(R.id.relativeLayout_moderator_alert);
        relativeLayoutEnterButton = itemView.findViewById(R.id.relativeLayout_enter_button);
    }

    public TextView getTextViewName() {
        return textViewName;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextViewDescription() {
        return textViewDescription;
    }

    public RelativeLayout getRelativeLayoutMute() {
        return relativeLayoutMute;
    }

    public RelativeLayout getRelativeLayoutLeaveButtion() {
        return relativeLayoutLeaveButtion;
    }

    public Switch getSwitchMute() {
        return switchMute;
    }

    public RelativeLayout getRelativeLayoutButton() {
        return relativeLayoutButton;
    }

    public View getViewDivider() {
        return viewDivider;
    }

    public TextView getTextViewGroupMembership() {
        return textViewGroupMembership;
    }

    public RelativeLayout getRelativeLayoutModeratorAlert() {
        return relativeLayoutModeratorAlert;
    }

    public RelativeLayout getRelativeLayoutEnterButton() {
        return relativeLayoutEnterButton;
    }
}
