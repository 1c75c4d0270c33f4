/*
 * Caches the linear layout that holds a row of buttons. The holder adds no buttons itself, so
 * callers fill the layout, and the setter swaps only the cached reference.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class ButtonsRowViewHolder extends RecyclerView.ViewHolder {
    LinearLayout rowLayout;

    public ButtonsRowViewHolder(View itemView) {
        super(itemView);
        rowLayout = (LinearLayout) itemView.findViewById(R.id.buttons_view_view_button_row);
    }

    public LinearLayout getRowLayout() {
        return rowLayout;
    }

    public void setRowLayout(LinearLayout rowLayout) {
        this.rowLayout = rowLayout;
    }
}
