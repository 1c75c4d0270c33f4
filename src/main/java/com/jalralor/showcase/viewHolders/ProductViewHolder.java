/*
 * Holds the single text view of a product row, found by id at construction for binding code to
 * fill.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class ProductViewHolder extends RecyclerView.ViewHolder {
    TextView productText;
    public ProductViewHolder(View view) {
        super(view);
        productText = (TextView)view.findViewById(R.id.textView_view_product);
    }

    public TextView getProductText() {
        return productText;
    }

    /**
     * Swaps only the stored reference; the row still shows its own text view.
     */
    public void setProductText(TextView productText) {
        this.productText = productText;
    }
}
