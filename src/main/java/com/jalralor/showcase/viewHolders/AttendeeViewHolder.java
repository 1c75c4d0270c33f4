/*
 * Caches the views of an attendee row: a photo, a bookmark indicator, and name, job, company and
 * Twitter texts. All six are found once in the constructor by id. Each has a getter and a setter
 * that only read or swap the cached reference.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class AttendeeViewHolder extends RecyclerView.ViewHolder {
    ImageView imageView;
    ImageView bookmarkedIndicator;
    TextView textViewName;
    TextView textViewJob;
    TextView textViewCompany;
    TextView textViewTwitter;
    View view;

    public AttendeeViewHolder(View itemView) {
        super(itemView);
        // The photo and the bookmark indicator are separate ImageViews, so binding code can show
        // or hide the bookmark mark without touching the photo.
        imageView = (ImageView) itemView.findViewById(R.id.imageView_photo_view_attendee);
        bookmarkedIndicator = (ImageView) itemView.findViewById(R.id.imageView_bookmark_view_attendee);
        textViewName = (TextView) itemView.findViewById(R.id.textView_name_view_attendee);
        textViewJob = (TextView) itemView.findViewById(R.id.textView_job_view_attendee);
        textViewCompany = (TextView) itemView.findViewById(R.id.textView_company_view_attendee);
        // These ids end in view_attendee, unlike the booth staff holder's view_booth_staff ids, so
        // each holder needs its own matching layout.
        textViewTwitter = (TextView) itemView.findViewById(R.id.textView_twitter_view_attendee);

    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public ImageView getBookmarkedIndicator() {
        return bookmarkedIndicator;
    }

    public void setBookmarkedIndicator(ImageView bookmarkedIndicator) {
        this.bookmarkedIndicator = bookmarkedIndicator;
    }

    public TextView getTextViewName() {
        return textViewName;
    }

    public void setTextViewName(TextView textViewName) {
        this.textViewName = textViewName;
    }

    public TextView getTextViewJob() {
        return textViewJob;
    }

    public void setTextViewJob(TextView textViewJob) {
        this.textViewJob = textViewJob;
    }

    public TextView getTextViewCompany() {
        return textViewCompany;
    }

    public void setTextViewCompany(TextView textViewCompany) {
        this.textViewCompany = textViewCompany;
    }

    public TextView getTextViewTwitter() {
        return textViewTwitter;
    }

    public void setTextViewTwitter(TextView textViewTwitter) {
        this.textViewTwitter = textViewTwitter;
    }
}
