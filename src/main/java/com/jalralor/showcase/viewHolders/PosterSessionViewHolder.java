/*
 * Caches a poster session row's bookmark icon, title, cancellation label and info text, found by
 * the poster-session ids when the holder is created. Binding code reads them through the getters
 * and reuses them each time the row shows another item.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class PosterSessionViewHolder extends RecyclerView.ViewHolder {
    private ImageView bookmarkedIndicator;
    private TextView textViewTitle;
    private TextView  textViewcanceled;
    private TextView textViewInfo;
    /**
     * The row must come from a layout holding all four ids; findViewById returns null for any id
     * it lacks, and that getter then returns null.
     */
    public PosterSessionViewHolder(View itemView) {
        super(itemView);

        bookmarkedIndicator= (ImageView)itemView.findViewById(R.id.imageView_view_bookmark_view_poster_session);
        textViewTitle= (TextView)itemView.findViewById(R.id.textView_title_view_poster_session);
        textViewcanceled= (TextView)itemView.findViewById(R.id.textView_canceled_view_poster_session);
        textViewInfo = (TextView)itemView.findViewById(R.id.textView_info_poster_session);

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

}
