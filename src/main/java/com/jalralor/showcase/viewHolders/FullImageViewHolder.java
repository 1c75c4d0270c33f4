/*
 * Caches an image view and a shadow view of a full-image row, both looked up once in the
 * constructor.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class FullImageViewHolder extends RecyclerView.ViewHolder {
    ImageView imageView;
    View shadowView;

    public FullImageViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.imageView_view_full_image);
        // The shadow is kept as a plain View with no cast, so any widget type with view_shadow is
        // accepted; its setter, like the image's, only swaps the cached reference.
        shadowView = itemView.findViewById(R.id.view_shadow);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public View getShadowView() {
        return shadowView;
    }

    public void setShadowView(View shadowView) {
        this.shadowView = shadowView;
    }
}
