/*
 * Holds the views of one row in a conversation list, looked up once by id from the inflated item
 * layout so that binding code can reach them without further findViewById calls. The fields are
 * package-private and are also exposed through getters and setters. The setters only swap the
 * stored reference and never change what the layout contains.
 */
package com.jalralor.showcase.messaging.messagingViewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class FirestoreMessageLastViewHolder extends RecyclerView.ViewHolder {

    TextView textViewRecipientName;
    TextView textViewTimestamp;
    ImageView imageViewRecipientImage;
    TextView textViewLastMessage;
    ImageView imageViewReceivedIndicator;
    /**
     * Same object as the ViewHolder's own itemView at construction; setView later replaces only
     * this copy.
     */
    View view;


    /**
     * findViewById returns null for an id missing from the inflated layout, so a layout lacking
     * one of these ids leaves that field null.
     */
    public FirestoreMessageLastViewHolder(View itemView) {
        super(itemView);
        this.view = itemView;
        textViewRecipientName = itemView.findViewById(R.id.textView_recipient_name);
        textViewTimestamp = itemView.findViewById(R.id.textView_time);
        imageViewRecipientImage = itemView.findViewById(R.id.imageView_recipient_image);
        textViewLastMessage = itemView.findViewById(R.id.textView_last_message);
        imageViewReceivedIndicator = itemView.findViewById(R.id.imageView_received_indicator);
    }

    public ImageView getImageViewRecipientImage() {
        return imageViewRecipientImage;
    }

    /**
     * Replaces only the reference the holder keeps; the given ImageView is not attached to
     * itemView by this call.
     */
    public void setImageViewRecipientImage(ImageView imageViewRecipientImage) {
        this.imageViewRecipientImage = imageViewRecipientImage;
    }

    public TextView getTextViewLastMessage() {
        return textViewLastMessage;
    }

    public void setTextViewLastMessage(TextView textViewLastMessage) {
        this.textViewLastMessage = textViewLastMessage;
    }

    public TextView getTextViewTimestamp() {
        return textViewTimestamp;
    }

    public void setTextViewTimestamp(TextView textViewTimestamp) {
        this.textViewTimestamp = textViewTimestamp;
    }

    public TextView getTextViewRecipientName() {
        return textViewRecipientName;
    }

    public void setTextViewRecipientName(TextView textViewRecipientName) {
        this.textViewRecipientName = textViewRecipientName;
    }

    public ImageView getImageViewReceivedIndicator() {
        return imageViewReceivedIndicator;
    }

    public void setImageViewReceivedIndicator(ImageView imageViewReceivedIndicator) {
        this.imageViewReceivedIndicator = imageViewReceivedIndicator;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
