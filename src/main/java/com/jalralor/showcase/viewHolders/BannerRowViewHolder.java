/*
 * Caches the single banner image of a row. It is looked up once in the constructor and exposed
 * through a getter and a setter that only swaps the cached reference.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class BannerRowViewHolder extends RecyclerView.ViewHolder {

    ImageView imageViewBanner;

    public BannerRowViewHolder(View itemView) {
        super(itemView);
        imageViewBanner = (ImageView) itemView.findViewById(R.id.imageView_view_banner);

    }

    public ImageView getImageViewBanner() {
        return imageViewBanner;
    }

    public void setImageViewBanner(ImageView imageViewBanner) {
        this.imageViewBanner = imageViewBanner;
    }
}
