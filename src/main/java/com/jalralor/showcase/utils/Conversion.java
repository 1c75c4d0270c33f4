package com.jalralor.showcase.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions between density-independent pixels and screen pixels.
 */
public class Conversion {

    public float DipToPx(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }
}
