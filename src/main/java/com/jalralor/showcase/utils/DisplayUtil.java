package com.jalralor.showcase.utils;

import android.content.Context;

/**
 * Screen measurement helpers.
 */
public class DisplayUtil {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
