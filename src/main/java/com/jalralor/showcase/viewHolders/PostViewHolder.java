/*
 * Finds the fourteen views of one feed post once, when the holder is made, and exposes each
 * through a getter. Binding code fills the header, message, image and counts, and sets the like
 * and comment click listeners, on every recycled row without looking views up again. Because rows
 * are recycled, every view keeps whatever the previous post set on it until it is bound again.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

/**
 * Caches the views of one feed post: poster photo, name and time, the flag or options
 * icon, message and image, the like and comment counts, and the like and comment buttons.
 */
public class PostViewHolder extends RecyclerView.ViewHolder {
    ImageView imageViewUserIcon;
    TextView textViewUserName;
    TextView textViewTime;
    /**
     * One ImageView serves as both the flag icon and the options icon, so its image and click
     * action carry over from the last post until they are set again.
     */
    ImageView imageViewFlagIcon;
    TextView textViewMessage;
    ImageView imageViewPostImage;
    /**
     * The RelativeLayout that holds the like and comment count line, kept as one view apart from
     * its three texts.
     */
    RelativeLayout relativeLayoutCommentLikeCount;
    TextView textViewLikeCount;
    /**
     * A TextView, so the separator between the like count and the comment count is set as text.
     */
    TextView textViewSeparatorDot;
    TextView textViewCommentCount;
    /**
     * The two LinearLayouts are the like and comment buttons; imageViewLikeIcon and textViewLikes
     * are kept as separate fields so the like button's icon and text can be changed on bind.
     */
    LinearLayout linearLayoutLikeButton;
    ImageView imageViewLikeIcon;
    TextView textViewLikes;
    LinearLayout linearLayoutCommentButton;

    public PostViewHolder(View itemView) {
        super(itemView);
        // Each cast throws ClassCastException at creation if its id names a view of another type,
        // and a missing id leaves that field null.
        imageViewUserIcon = (ImageView) itemView.findViewById(R.id.imageView_user_icon_view_post);
        textViewUserName = (TextView) itemView.findViewById(R.id.textView_user_name_view_post);
        textViewTime = (TextView) itemView.findViewById(R.id.textView_time_view_post);
        imageViewFlagIcon = (ImageView) itemView.findViewById(R.id.imageView_flag_icon_view_post);
        textViewMessage = (TextView) itemView.findViewById(R.id.textView_message_view_post);
        imageViewPostImage = (ImageView) itemView.findViewById(R.id.imageView_post_image_view_post);
        relativeLayoutCommentLikeCount = (RelativeLayout) itemView.findViewById(R.id.relativeLayout_comment_like_count_view_post);
        textViewLikeCount = (TextView) itemView.findViewById(R.id.textView_like_count_view_post);
        textViewSeparatorDot = (TextView) itemView.findViewById(R.id.textView_separator_dot_view_post);
        textViewCommentCount = (TextView) itemView.findViewById(R.id.textView_comment_count_view_post);
        linearLayoutLikeButton = (LinearLayout) itemView.findViewById(R.id.linearLayout_like_button_view_post);
        imageViewLikeIcon = (ImageView) itemView.findViewById(R.id.imageView_like_icon_view_post);
        textViewLikes = (TextView) itemView.findViewById(R.id.textView_likes_view_post);
        linearLayoutCommentButton = (LinearLayout) itemView.findViewById(R.id.linearLayout_comment_button_view_post);
    }

    public ImageView getImageViewUserIcon() {
        return imageViewUserIcon;
    }

    public TextView getTextViewUserName() {
        return textViewUserName;
    }

    public TextView getTextViewTime() {
        return textViewTime;
    }

    public ImageView getImageViewFlagIcon() {
        return imageViewFlagIcon;
    }

    public TextView getTextViewMessage() {
        return textViewMessage;
    }

    public ImageView getImageViewPostImage() {
        return imageViewPostImage;
    }

    public RelativeLayout getRelativeLayoutCommentLikeCount() {
        return relativeLayoutCommentLikeCount;
    }

    public TextView getTextViewLikeCount() {
        return textViewLikeCount;
    }

    public TextView getTextViewSeparatorDot() {
        return textViewSeparatorDot;
    }

    public TextView getTextViewCommentCount() {
        return textViewCommentCount;
    }

    public LinearLayout getLinearLayoutLikeButton() {
        return linearLayoutLikeButton;
    }

    public ImageView getImageViewLikeIcon() {
        return imageViewLikeIcon;
    }

    public TextView getTextViewLikes() {
        return textViewLikes;
    }

    public LinearLayout getLinearLayoutCommentButton() {
        return linearLayoutCommentButton;
    }
}
