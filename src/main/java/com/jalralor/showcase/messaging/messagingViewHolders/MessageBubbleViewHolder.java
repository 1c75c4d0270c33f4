/*
 * Holds the message image, message text, time and author image views of one message bubble row,
 * each looked up by id once in the constructor. The views are exposed through read-only getters,
 * with no setters.
 */
package com.jalralor.showcase.messaging.messagingViewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class MessageBubbleViewHolder extends RecyclerView.ViewHolder {

    private ImageView imageViewMessage;
    private TextView textViewMessage;
    private TextView textViewTime;
    private ImageView imageViewAuthorImage;

    /**
     * Any of the four ids absent from the layout passed in yields null from the matching getter,
     * because findViewById returns null for an id it cannot find.
     */
    public MessageBubbleViewHolder(View itemView) {
        super(itemView);

        imageViewMessage = itemView.findViewById(R.id.imageView_message);
        textViewMessage = itemView.findViewById(R.id.textView_message);
        textViewTime = itemView.findViewById(R.id.textView_time);
        imageViewAuthorImage = itemView.findViewById(R.id.imageView_author_image);
    }

    public ImageView getImageViewMessage() {
        return imageViewMessage;
    }

    public TextView getTextViewMessage() {
        return textViewMessage;
    }

    public TextView getTextViewTime() {
        return textViewTime;
    }

    public ImageView getImageViewAuthorImage() {
        return imageViewAuthorImage;
    }

}
