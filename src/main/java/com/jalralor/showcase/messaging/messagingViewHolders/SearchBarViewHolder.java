/*
 * Caches the search field and the Cancel text of the search row; an adapter attaches its own
 * listeners to both through the getters.
 */
package com.jalralor.showcase.messaging.messagingViewHolders;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

/**
 * The board search row: the search field and its Cancel button.
 */
public class SearchBarViewHolder extends RecyclerView.ViewHolder {

    private final EditText editTextSearch;
    private final TextView textViewCancel;

    public SearchBarViewHolder(View itemView) {
        super(itemView);
        // The EditText keeps its typed text when the holder is reused, so a bind that should show
        // an empty field has to clear it.
        editTextSearch = itemView.findViewById(R.id.editText_search_groups);
        textViewCancel = itemView.findViewById(R.id.textView_search_cancel);
    }

    public EditText getEditTextSearch() {
        return editTextSearch;
    }

    public TextView getTextViewCancel() {
        return textViewCancel;
    }
}
