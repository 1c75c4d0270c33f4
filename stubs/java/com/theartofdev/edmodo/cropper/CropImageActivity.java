// Stand-in for the Android-Image-Cropper library's CropImageActivity (com.theartofdev.edmodo:android-image-cropper), which the registry does not serve: crops to the asked ratio without a crop window.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads the source image, crops it (largest centred area of the asked ratio when the ratio is
 * fixed, else the whole image), writes it as a JPEG to the cache folder and answers RESULT_OK with
 * the file's Uri; on failure RESULT_CANCELED with the error text.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        // The guidelines extra is never read here, as no crop window is shown.
        Uri source = request.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        boolean fixAspectRatio = request.getBooleanExtra(CropImage.CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO, false);
        int ratioX = Math.max(1, request.getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_RATIO_X, 1));
        int ratioY = Math.max(1, request.getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_RATIO_Y, 1));

        Intent reply = new Intent();
        try {
            Bitmap bitmap = decode(source);
            if (fixAspectRatio) {
                bitmap = cropToRatio(bitmap, ratioX, ratioY);
            }
            File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            }
            reply.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, Uri.fromFile(out));
            setResult(RESULT_OK, reply);
        } catch (Exception e) {
            reply.putExtra(CropImage.CROP_IMAGE_EXTRA_ERROR, String.valueOf(e.getMessage()));
            // A failed crop answers RESULT_CANCELED, whereas the library answers with its own
            // error code, CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE.
            setResult(RESULT_CANCELED, reply);
        }
        finish();
    }

    private Bitmap decode(Uri source) throws Exception {
        if (source == null) {
            throw new IllegalArgumentException("no image to crop");
        }
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IllegalArgumentException("not an image: " + source);
            }
            return bitmap;
        }
    }

    /**
     * The largest centred part of the bitmap whose width:height is ratioX:ratioY.
     */
    static Bitmap cropToRatio(Bitmap bitmap, int ratioX, int ratioY) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = (int) ((long) width * ratioY / ratioX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * ratioX / ratioY);
        }
        cropWidth = Math.max(1, cropWidth);
        cropHeight = Math.max(1, cropHeight);
        if (cropWidth == width && cropHeight == height) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }
}
