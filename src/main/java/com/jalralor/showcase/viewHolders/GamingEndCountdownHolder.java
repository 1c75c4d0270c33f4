/*
 * Caches a message text and a timer text for an end-of-game countdown row, both found once in the
 * constructor. It looks up the same textView_Message and textView_Timer ids as the start countdown
 * holder, so both can work with one layout, and only the class type differs.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class GamingEndCountdownHolder extends RecyclerView.ViewHolder {
    TextView textViewMessage;
    TextView textViewTimer;

    public GamingEndCountdownHolder(View itemView) {
        super(itemView);
        textViewMessage = (TextView) itemView.findViewById(R.id.textView_Message);
        textViewTimer = (TextView) itemView.findViewById(R.id.textView_Timer);
    }

    public TextView getTextViewMessage() {
        return textViewMessage;
    }

    public void setTextViewMessage(TextView textViewMessage) {
        this.textViewMessage = textViewMessage;
    }

    public TextView getTextViewTimer() {
        return textViewTimer;
    }

    public void setTextViewTimer(TextView textViewTimer) {
        this.textViewTimer = textViewTimer;
    }
}
