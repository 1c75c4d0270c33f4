/*
 * Holds one list row whose only looked-up child is an expandable text view. The view is found once
 * in the constructor and exposed through a getter and a setter.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.ms.square.android.expandabletextview.ExpandableTextView;

public class AboutViewHolder extends RecyclerView.ViewHolder {

    ExpandableTextView expTv1;

    public AboutViewHolder(View itemView) {
        super(itemView);

        expTv1 = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);

    }

    public ExpandableTextView getExpTv1() {
        return expTv1;
    }

    /**
     * Replaces only the cached reference; the row layout itself is left as it was.
     */
    public void setExpTv1(ExpandableTextView expTv1) {
        this.expTv1 = expTv1;
    }
}
