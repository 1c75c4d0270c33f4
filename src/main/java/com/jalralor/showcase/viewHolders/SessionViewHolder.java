/*
 * Caches a session row's bookmark icon, title, cancellation label and info text, plus the whole
 * row view. The widgets are found once at construction and read through the getters on each bind,
 * while the row reference lets binding code reach the entire item besides filling its fields.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class SessionViewHolder extends RecyclerView.ViewHolder {
    private ImageView bookmarkedIndicator;
    private TextView  textViewTitle;
    private TextView  textViewcanceled;
    private TextView textViewInfo;
    View view;
    public SessionViewHolder(View itemView) {
        super(itemView);

        bookmarkedIndicator= (ImageView)itemView.findViewById(R.id.imageView_bookmark_view_session);
        textViewTitle= (TextView)itemView.findViewById(R.id.textView_title_view_session);
        textViewcanceled= (TextView)itemView.findViewById(R.id.textView_canceled_view_session);
        textViewInfo = (TextView)itemView.findViewById(R.id.textView_info_session);
        // This is the same view handed to the superclass, which RecyclerView.ViewHolder also
        // exposes as itemView.
        this.view=itemView;

    }

    public ImageView getBookmarkedIndicator() {
        return bookmarkedIndicator;
    }


    public TextView getTextViewTitle() {
        return textViewTitle;
    }


    public TextView getTextViewcanceled() {
        return textViewcanceled;
    }

    public TextView getTextViewInfo() {
        return textViewInfo;
    }

    public View getView() {
        return view;
    }
}
