/*
 * Holds a spacer row's view and Space widget, found by id in the row at construction so callers
 * can reach them per item.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.Space;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class SpacingViewHolder extends RecyclerView.ViewHolder {
    View view;
    Space space;
    public SpacingViewHolder(View itemView) {
        super(itemView);
        view  = itemView.findViewById(R.id.view_spacing);
        space = (Space)itemView.findViewById(R.id.spacing_box);
    }

    public View getView() {
        return view;
    }

    public Space getSpace() {
        return space;
    }

    /**
     * Only the held reference changes; the layout keeps its view_spacing view.
     */
    public void setView(View view) {
        this.view = view;
    }
}
