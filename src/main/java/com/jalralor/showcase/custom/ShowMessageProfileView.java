/*
 * Lays out in code a 40dp photo beside a column that holds a bold single-line name above a smaller
 * grey time. The text column has width 0 and weight 1, so it takes the remaining width and a long
 * name ends with an ellipsis instead of pushing the photo aside. Photos come either from a bundled
 * drawable or through Picasso from a URL. Every photo change settles any earlier Picasso request
 * for the view, so a late download cannot overwrite a newer photo.
 */
package com.jalralor.showcase.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.utils.DisplayUtil;
import com.squareup.picasso.Picasso;

/**
 * The sender line of a message row: a profile photo, the sender's name and the
 * time label below it.
 */
public class ShowMessageProfileView extends LinearLayout {

    private ImageView photoView;
    private TextView nameView;
    private TextView timeView;

    public ShowMessageProfileView(Context context) {
        super(context);
        init(context);
    }

    public ShowMessageProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        int photoSize = DisplayUtil.dp2px(context, 40);
        photoView = new ImageView(context);
        photoView.setLayoutParams(new LayoutParams(photoSize, photoSize));
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder face is shown until a photo is set.
        photoView.setImageResource(R.drawable.noface01);
        addView(photoView);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        LayoutParams textsParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        textsParams.leftMargin = DisplayUtil.dp2px(context, 10);
        texts.setLayoutParams(textsParams);

        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nameView.setTextColor(Color.BLACK);
        nameView.setTypeface(Typeface.DEFAULT_BOLD);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(nameView);

        timeView = new TextView(context);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        timeView.setTextColor(Color.GRAY);
        texts.addView(timeView);

        addView(texts);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setTime(String time) {
        timeView.setText(time);
    }

    /**
     * Shows a bundled image.
     */
    public void setProfilePhoto(int drawableId) {
        // A pending URL load is cancelled first; otherwise its image would replace this drawable
        // when it arrived.
        Picasso.get().cancelRequest(photoView);
        photoView.setImageResource(drawableId);
    }

    /**
     * Loads the photo from a URL, showing the placeholder face until it arrives or when it fails.
     */
    public void setProfilePhoto(String url) {
        // A null or empty URL shows the placeholder face directly and also cancels any earlier
        // load.
        if (TextUtils.isEmpty(url)) {
            Picasso.get().cancelRequest(photoView);
            photoView.setImageResource(R.drawable.noface01);
            return;
        }
        Picasso.get().load(url)
                .placeholder(R.drawable.noface01)
                .error(R.drawable.noface01)
                .fit()
                .centerCrop()
                .into(photoView);
    }
}
