/*
 * Caches the views of an exhibitor row: name and booth number texts, bookmark, marketplace and
 * appointment icons, a background view, and the whole item view. The five widgets are final and
 * have only getters, while the background view also has a setter.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class ExhibitorViewHolder extends RecyclerView.ViewHolder {
    final TextView textViewName;
    final TextView textViewBoothNo;
    final ImageView imageView;
    final ImageView imageViewMarketPlace;
    final ImageView imageViewAppointment;
    View backgroundExhibitor;
    View view;


    public ExhibitorViewHolder(View itemView) {
        super(itemView);
        textViewName = (TextView) itemView.findViewById(R.id.textView_name_view_exhibitor);
        textViewBoothNo = (TextView) itemView.findViewById(R.id.textView_booth_view_exhibitor);
        // Despite its generic name, this field holds the bookmark icon, looked up by the
        // imageView_bookmark_view_exhibitor id.
        imageView = (ImageView) itemView.findViewById(R.id.imageView_bookmark_view_exhibitor);
        imageViewMarketPlace = (ImageView) itemView.findViewById(R.id.imageView_marketPlace_view_exhibitor);
        imageViewAppointment = (ImageView) itemView.findViewById(R.id.imageView_appointment_view_exhibitor);
        // The background is fetched as a plain View without a cast, so a widget of any type
        // carrying this id is accepted.
        backgroundExhibitor=itemView.findViewById(R.id.backgroundExhibitor);
        view=itemView;
    }

    public TextView getTextViewName() {
        return textViewName;
    }

    public TextView getTextViewBoothNo() {
        return textViewBoothNo;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getImageViewMarketPlace() {
        return imageViewMarketPlace;
    }

    public View getBackgroundExhibitor() {
        return backgroundExhibitor;
    }

    public void setBackgroundExhibitor(View backgroundExhibitor) {
        this.backgroundExhibitor = backgroundExhibitor;
    }

    public View getView() {
        return view;
    }

    public ImageView getImageViewAppointment() {
        return imageViewAppointment;
    }
}
