/*
 * Finds the five views of one comment row once at creation and exposes them through getters.
 * Binding code fills the photo, name, text and time, and sets listeners, on each recycled row.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

/**
 * Caches the views of one comment under a feed post: the row, the commenter's photo and
 * name, the comment text and its time.
 */
public class PostCommentViewHolder extends RecyclerView.ViewHolder {
    /**
     * The root of the comment row; its id must name a ConstraintLayout, or the cast in the
     * constructor fails.
     */
    ConstraintLayout constraintLayout_comment;
    ImageView imageViewUser;
    TextView textViewUserName;
    TextView textViewMessage;
    TextView textViewTime;

    public PostCommentViewHolder(View itemView) {
        super(itemView);
        // Each cast throws ClassCastException at creation if its id names a view of another type;
        // a missing id leaves that field null instead.
        constraintLayout_comment = (ConstraintLayout) itemView.findViewById(R.id.constraintLayout_view_post_comment);
        imageViewUser = (ImageView) itemView.findViewById(R.id.imageView_user_view_post_comment);
        textViewUserName = (TextView) itemView.findViewById(R.id.textView_user_name_view_post_comment);
        textViewMessage = (TextView) itemView.findViewById(R.id.textView_message_view_post_comment);
        textViewTime = (TextView) itemView.findViewById(R.id.textView_time_view_post_comment);
    }

    public ConstraintLayout getConstraintLayout_comment() {
        return constraintLayout_comment;
    }

    public ImageView getImageViewUser() {
        return imageViewUser;
    }

    public TextView getTextViewUserName() {
        return textViewUserName;
    }

    public TextView getTextViewMessage() {
        return textViewMessage;
    }

    public TextView getTextViewTime() {
        return textViewTime;
    }
}
