/*
 * Caches the single title text of a list header row, found once in the constructor; the setter
 * replaces only the cached reference, not the view in the layout.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class ListHeaderViewHolder extends RecyclerView.ViewHolder {
    TextView textView;

    public ListHeaderViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.textView_view_list_header);
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }
}
