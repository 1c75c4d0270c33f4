/*
 * Caches the one text view of a document download row, found once in the constructor; the setter
 * changes only the cached reference, not the row layout.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class DocumentDownloadViewHolder extends RecyclerView.ViewHolder {
    TextView textView;

    public DocumentDownloadViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.textView_docs_view_document_download);
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }
}
