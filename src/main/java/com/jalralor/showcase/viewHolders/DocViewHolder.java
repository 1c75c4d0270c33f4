/*
 * Caches the views of a document row: the whole item view, a question title, a body text and an
 * image, all looked up once in the constructor.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class DocViewHolder extends RecyclerView.ViewHolder {
    View view;
    TextView titleView;
    TextView textView;
    ImageView imageView;

    public DocViewHolder(View itemView) {
        super(itemView);
        // Keeping itemView in its own field lets callers set listeners or visibility on the whole
        // row through getView.
        view = itemView;
        titleView = (TextView) itemView.findViewById(R.id.textView_view_doc_question);
        textView = (TextView) itemView.findViewById(R.id.textView_view_doc);
        imageView = (ImageView) itemView.findViewById(R.id.imageView_view_doc);
    }

    public View getView() {
        return view;
    }

    /**
     * The title has a getter but no setter, unlike the text and image views.
     */
    public TextView getTitleView() {
        return titleView;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
}
