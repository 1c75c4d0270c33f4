/*
 * Caches the views of an appointment row: title, date, booth, time and status texts, plus a status
 * icon. The constructor looks each one up once by id, and every field has a getter and a setter,
 * so binding code can read or swap the references.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class AppointmentViewHolder extends RecyclerView.ViewHolder {

    TextView titleTv;
    TextView dateTv;
    TextView boothTv;
    TextView timeTv;
    TextView statusTv;
    ImageView statusIv;

    public AppointmentViewHolder(View itemView) {
        super(itemView);
        titleTv = (TextView) itemView.findViewById(R.id.textView_title_view_appointment);
        dateTv = (TextView) itemView.findViewById(R.id.textView_date_view_appointment);
        boothTv = (TextView) itemView.findViewById(R.id.textView_booth_view_appointment);
        timeTv = (TextView) itemView.findViewById(R.id.textView_time_view_appointment);
        statusTv = (TextView) itemView.findViewById(R.id.textView_status_view_appointment);
        // Each id is searched for only inside itemView, so an id missing from the row layout
        // leaves that field null, and later calls on it throw NullPointerException.
        statusIv = (ImageView) itemView.findViewById(R.id.imageView_status_view_appointment);
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    /**
     * Like the other setters here, this changes only which view the holder hands out; it neither
     * moves nor re-parents the widget.
     */
    public void setTitleTv(TextView titleTv) {
        this.titleTv = titleTv;
    }

    public TextView getDateTv() {
        return dateTv;
    }

    public void setDateTv(TextView dateTv) {
        this.dateTv = dateTv;
    }

    public TextView getBoothTv() {
        return boothTv;
    }

    public void setBoothTv(TextView boothTv) {
        this.boothTv = boothTv;
    }

    public TextView getTimeTv() {
        return timeTv;
    }

    public void setTimeTv(TextView timeTv) {
        this.timeTv = timeTv;
    }

    public TextView getStatusTv() {
        return statusTv;
    }

    public void setStatusTv(TextView statusTv) {
        this.statusTv = statusTv;
    }

    public ImageView getStatusIv() {
        return statusIv;
    }

    public void setStatusIv(ImageView statusIv) {
        this.statusIv = statusIv;
    }
}
