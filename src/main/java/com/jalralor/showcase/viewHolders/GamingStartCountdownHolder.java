/*
 * Caches a message text and a timer text for a start-of-game countdown row, looked up once in the
 * constructor by the same ids the end countdown holder uses. The setters only replace the cached
 * references, so changing what is shown means calling setText on the returned views.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class GamingStartCountdownHolder extends RecyclerView.ViewHolder {
    TextView textViewMessage;
    TextView textViewTimer;

    public GamingStartCountdownHolder(View itemView) {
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
