/*
 * Caches the single address text view of a row, found once in the constructor; the setter only
 * swaps the cached reference and leaves the layout untouched.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class AddressViewHolder extends RecyclerView.ViewHolder {
    TextView textViewAddress;

    public AddressViewHolder(View itemView) {
        super(itemView);
        textViewAddress = (TextView) itemView.findViewById(R.id.textView_address_view_address);

    }

    public TextView getTextViewAddress() {
        return textViewAddress;
    }

    public void setTextViewAddress(TextView textViewAddress) {
        this.textViewAddress = textViewAddress;
    }
}
