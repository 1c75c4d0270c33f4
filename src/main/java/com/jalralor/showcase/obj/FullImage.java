/*
 * Carries an image URL, a content description and a shadow flag as a list row whose objectId is
 * 26. The constructor fixes these values and there are no setters; getImageUrl and isShadow return
 * them unchanged.
 */
package com.jalralor.showcase.obj;

import com.jalralor.showcase.obj.root.RootObject;

/**
 * A full-width image row (26), e.g. an exhibitor's logo or a show's picture.
 */
public class FullImage extends RootObject {

    private String imageUrl;
    private String contentDescription;
    private boolean shadow;
    private boolean maxLengthWidth = false;

    public FullImage(String imageUrl, String contentDescription, boolean shadow) {
        this.imageUrl = imageUrl;
        this.contentDescription = contentDescription;
        this.shadow = shadow;
        objectId = 26;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * True when the image should fill the width (centre-cropped) instead of fitting inside.
     */
    public boolean isMaxLengthWidth() {
        return maxLengthWidth;
    }

    public boolean isShadow() {
        return shadow;
    }
}
