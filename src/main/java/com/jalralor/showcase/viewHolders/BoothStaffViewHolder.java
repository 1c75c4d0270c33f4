/*
 * Caches the views of a booth staff row: a photo, a bookmark indicator, and name, job and company
 * texts. It mirrors the attendee holder without the Twitter text and uses its own view_booth_staff
 * ids. Each view is found once in the constructor and exposed through getters and setters that
 * work only on the cached references.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class BoothStaffViewHolder extends RecyclerView.ViewHolder {
    ImageView imageView;
    ImageView bookmarkedIndicator;
    TextView textViewName;
    TextView textViewJob;
    TextView textViewCompany;

    public BoothStaffViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.imageView_photo_view_booth_staff);
        // The photo and the bookmark indicator are distinct ImageViews, so a bind can change the
        // bookmark state without reloading the photo.
        bookmarkedIndicator = (ImageView) itemView.findViewById(R.id.imageView_bookmark_view_booth_staff);
        textViewName = (TextView) itemView.findViewById(R.id.textView_name_view_booth_staff);
        textViewJob = (TextView) itemView.findViewById(R.id.textView_job_view_booth_staff);
        textViewCompany = (TextView) itemView.findViewById(R.id.textView_company_view_booth_staff);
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

    /**
     * Setting a field here does not touch the inflated layout; a view passed in is shown only if
     * it is already part of the row.
     */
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
}
