/*
 * Lets the user write a post text and optionally pick a picture, then hands the finished post call
 * back to the caller instead of sending it. Picking a picture goes through the system chooser.
 * onActivityResult shrinks the picture with readScaled, writes it as a JPEG into the cache folder
 * and records its path through setPicture, the only place where picturePath and the picture views
 * change together. sendPost reads the text and that path and builds the JSON parameters with the
 * user's name and badge from KeyKeeper. It then completes the call through FeedWebservice and
 * returns it as the activity result.
 */
package com.jalralor.showcase.feed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalralor.showcase.AwsAuthentication;
import com.jalralor.showcase.R;
import com.jalralor.showcase.feed.webservices.FeedWebservice;
import com.jalralor.showcase.obj.AwsCallObj;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.google.gson.Gson;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Composes a feed post: a text and an optional picture from the gallery. It does not send the
 * post itself; it returns the ready call as Gson JSON under FeedFragment.AWSCALLOBJECT, and the
 * feed sends it (path 500, POST, multipart).
 */
public class FeedAddPostActivity extends AppCompatActivity {

    /**
     * Request code that ties the chooser result in onActivityResult back to the add-picture
     * button.
     */
    private static final int PICK_PICTURE = 1;
    /**
     * Longest side, in pixels, that a decoded picture may keep before readScaled halves it again.
     */
    private static final int MAX_PICTURE_SIDE = 1280;

    private EditText editTextMessage;
    private ImageView imageViewPicture;
    private Button buttonRemovePicture;
    /**
     * Absolute path of the cached JPEG to upload, or null when no picture is attached; sendPost
     * uses null to set file_enabled and to decide whether "path" is sent.
     */
    private String picturePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_add_post);

        editTextMessage = findViewById(R.id.editText_post_message);
        imageViewPicture = findViewById(R.id.imageView_post_picture);
        buttonRemovePicture = findViewById(R.id.button_remove_picture);

        findViewById(R.id.button_add_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Choose a picture"), PICK_PICTURE);
            }
        });
        buttonRemovePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPicture(null, null);
            }
        });
        findViewById(R.id.button_cancel_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.button_send_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPost();
            }
        });
        // Starts with no picture, which hides the preview and the remove button until a picture is
        // picked.
        setPicture(null, null);
    }

    private void sendPost() {
        String message = editTextMessage.getText().toString().trim();
        // A post needs a non-blank text or a picture; text made only of spaces is trimmed to empty
        // and counts as none.
        if (message.isEmpty() && picturePath == null) {
            Toast.makeText(this, "Write something or add a picture", Toast.LENGTH_SHORT).show();
            return;
        }

        KeyKeeper keyKeeper = KeyKeeper.getInstance(getApplicationContext());
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("first_name", valueOf(keyKeeper.getUserFirstName()));
            parameters.put("last_name", valueOf(keyKeeper.getUserLastName()));
            parameters.put("badge_id", valueOf(keyKeeper.getUserBadgeID()));
            // The feed shows post texts through unescapeJava.
            parameters.put("message", StringEscapeUtils.escapeJava(message));
            parameters.put("file_enabled", picturePath != null);
            if (picturePath != null) {
                parameters.put("path", picturePath);
            }
        } catch (JSONException e) {
            // A JSON failure is only logged; the call is still built and returned with whatever
            // parameters were put before it.
            e.printStackTrace();
        }

        AwsCallObj awsCallObj = new AwsCallObj();
        awsCallObj.setPath(FeedWebservice.POST);
        awsCallObj.setType(AwsAuthentication.POST);
        awsCallObj.setParameters(parameters);
        // setAwsCallProperties returns the completed call object, so its result replaces the one
        // built above.
        awsCallObj = new FeedWebservice(this).setAwsCallProperties(awsCallObj);

        Intent data = new Intent();
        data.putExtra(FeedFragment.AWSCALLOBJECT, new Gson().toJson(awsCallObj));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Turns a missing profile value into an empty string so the field is still present in the
     * JSON.
     */
    private static String valueOf(String value) {
        return value == null ? "" : value;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a content Uri is handled; a cancelled chooser leaves
        // the current picture unchanged.
        if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                Bitmap bitmap = readScaled(data.getData());
                // readScaled returns null when BitmapFactory cannot decode the stream, for example
                // a file that is not an image.
                if (bitmap == null) {
                    Toast.makeText(this, "This picture cannot be read", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The upload sends a file, so the picture is written as a JPEG in the cache.
                File file = new File(getCacheDir(), "feed_post_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    // Quality 80 on JPEG's 0 to 100 scale.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
                setPicture(file.getAbsolutePath(), bitmap);
            } catch (Exception e) {
                // Any failure while opening, decoding or writing leaves picturePath as it was,
                // because setPicture is reached only after the file has been written.
                e.printStackTrace();
                Toast.makeText(this, "This picture cannot be read", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Decodes in two passes: the first reads only the size, the second decodes with a power-of-two
     * inSampleSize. The loop doubles the sample size while the next halving would still leave the
     * longer side at least MAX_PICTURE_SIDE. Example: 4000 by 3000 gives 4000 / 2 = 2000, so 2;
     * then 4000 / 4 = 1000 is below 1280, so the loop stops and the picture decodes at about 2000
     * by 1500. Pictures under 2560 pixels on the longer side decode at full size.
     */
    private Bitmap readScaled(Uri uri) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Each pass opens its own stream because the first decode consumes it.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // When the size cannot be read, the bounds stay negative, the quotient is not positive,
        // and the picture is tried at full size.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_PICTURE_SIDE) {
            options.inSampleSize *= 2;
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * Keeps the path and the preview in step: a bitmap shows the preview and the remove button,
     * while null hides both. Callers pass null for both to clear the picture.
     */
    private void setPicture(String path, Bitmap bitmap) {
        picturePath = path;
        if (bitmap != null) {
            imageViewPicture.setImageBitmap(bitmap);
            imageViewPicture.setVisibility(View.VISIBLE);
            buttonRemovePicture.setVisibility(View.VISIBLE);
        } else {
            imageViewPicture.setImageDrawable(null);
            imageViewPicture.setVisibility(View.GONE);
            buttonRemovePicture.setVisibility(View.GONE);
        }
    }
}
