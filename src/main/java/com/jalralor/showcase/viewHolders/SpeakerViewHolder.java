/*
 * Caches a speaker row's photo, bookmark icon and its name, job, company and Twitter text views,
 * found by id when the holder is created. Binding code reads them through the getters on each
 * bind; the setters only swap the references this holder hands back and leave the inflated layout
 * unchanged.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class SpeakerViewHolder extends RecyclerView.ViewHolder {
    ImageView imageView;
    ImageView bookmarkedIndicator;
    TextView textViewName;
    TextView textViewJob;
    TextView textViewCompany;
    TextView textViewTwitter;

    /**
     * All six lookups run against the given row, so it must be inflated from the speaker layout; a
     * missing id leaves that field null until a setter supplies a view.
     */
    public SpeakerViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView)itemView.findViewById(R.id.imageView_photo_view_speaker);
        bookmarkedIndicator = (ImageView)itemView.findViewById(R.id.imageView_bookmark_view_speaker);
        textViewName = (TextView)itemView.findViewById(R.id.textView_name_view_speaker);
        textViewJob = (TextView)itemView.findViewById(R.id.textView_job_view_speaker);
        textViewCompany = (TextView)itemView.findViewById(R.id.textView_company_view_speaker);
        textViewTwitter = (TextView)itemView.findViewById(R.id.textView_twitter_view_speaker);
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * After this call getImageView returns the given view, which need not belong to this row.
     */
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
