/*
 * Holds the timestamp, header and body text views of a planner note row, found once by id so
 * binding code can fill them on every bind.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class PlannerNoteViewHolder extends RecyclerView.ViewHolder {
    TextView timeStampHolder;
    TextView headerHolder;
    TextView bodyHolder;

    /**
     * The three ids map in order to timestamp, header and body; swapping them would put note
     * fields in the wrong places.
     */
    public PlannerNoteViewHolder (View v){
        super(v);
        timeStampHolder= (TextView) v.findViewById(R.id.textView_note);
        headerHolder =(TextView) v.findViewById(R.id.textView1_note);
        bodyHolder =(TextView) v.findViewById(R.id.textView2_note);
    }

    public TextView getTimeStampHolder() {
        return timeStampHolder;
    }

    public TextView getHeaderHolder() {
        return headerHolder;
    }

    public TextView getBodyHolder() {
        return bodyHolder;
    }
}
