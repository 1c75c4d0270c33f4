/*
 * Caches the single large text view of a row, found once in the constructor; the setter swaps only
 * the cached reference and leaves the layout unchanged.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class LargeTextViewHolder extends RecyclerView.ViewHolder {

    TextView textView;

    public LargeTextViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.textView_view_large_text);
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

}
