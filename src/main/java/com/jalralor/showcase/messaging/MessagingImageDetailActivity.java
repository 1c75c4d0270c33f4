/*
 * Shows one message's photo full screen with a close button. The message arrives as JSON in the
 * "referenceMessage" intent extra, is parsed with Gson, and Glide loads its photo URL into the
 * image view.
 */
package com.jalralor.showcase.messaging;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.jalralor.showcase.R;
import com.jalralor.showcase.messaging.obj.Message;
import com.google.gson.Gson;

public class MessagingImageDetailActivity extends AppCompatActivity {

    public static final String POST = "POST";

    Message referenceMessage;

    ImageView imageViewMessage;
    ImageView imageViewClose;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_messaging_image_detail_activity);
        imageViewMessage = (ImageView) findViewById(R.id.imageView_message);
        imageViewClose = (ImageView) findViewById(R.id.imageView_close);

        String messageReferenceStr = getIntent().getStringExtra("referenceMessage");
        Gson gson = new Gson();
        referenceMessage = gson.fromJson(messageReferenceStr, Message.class);

        // A null or empty photo URL leaves the image view empty; the close button is wired either
        // way.
        if (referenceMessage.getPhotoUrl() != null && !referenceMessage.getPhotoUrl().isEmpty()) {
            Glide.with(this).load(referenceMessage.getPhotoUrl()).into(imageViewMessage);
        }
            imageViewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close behaves like the back key.
                    onBackPressed();
                }
            });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
