/*
 * Wraps a list row that shows a loading indicator, finding the indicator once at construction so
 * binding code can reach it through the getter without searching the row again.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.wang.avi.AVLoadingIndicatorView;

public class LoadingProgressViewHolder  extends RecyclerView.ViewHolder {
    AVLoadingIndicatorView loadingIndicatorView  ;

    public LoadingProgressViewHolder(View itemView) {
        super(itemView);
        loadingIndicatorView  = (AVLoadingIndicatorView)itemView.findViewById(R.id.avloading_view);
    }

    public AVLoadingIndicatorView getLoadingIndicatorView() {
        return loadingIndicatorView;
    }

    /**
     * Only the held reference changes; the row's inflated layout keeps its own indicator.
     */
    public void setLoadingIndicatorView(AVLoadingIndicatorView loadingIndicatorView) {
        this.loadingIndicatorView = loadingIndicatorView;
    }
}
