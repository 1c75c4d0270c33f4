// Stand-in for the Android-Image-Cropper library's CropImageView (com.theartofdev.edmodo:android-image-cropper), which the registry does not serve: only the options the app sets.
package com.theartofdev.edmodo.cropper;

/**
 * Holds the crop window options the app passes to {@link CropImage.ActivityBuilder}.
 */
public final class CropImageView {

    /**
     * Not a View here, unlike the library's CropImageView widget.
     */
    private CropImageView() {
    }

    /**
     * When the crop window's guide lines show. This stand-in crops without a window, so the value
     * is only carried along.
     */
    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }
}
