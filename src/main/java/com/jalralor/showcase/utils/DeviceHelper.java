package com.jalralor.showcase.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.jalralor.showcase.Constant;
import com.jalralor.showcase.persistent.KeyKeeper;

/**
 * Device facts the downloads send along.
 */
public class DeviceHelper {

    private final Context context;

    public DeviceHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Stores the screen's density, size class, width and height and the device model in the
     * GLOBAL preferences, and makes sure the device has its id. False when the screen cannot be
     * read.
     */
    public boolean getDeviceInfo() {
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int sizeClass = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            String size;
            switch (sizeClass) {
                case Configuration.SCREENLAYOUT_SIZE_SMALL: size = "small"; break;
                case Configuration.SCREENLAYOUT_SIZE_LARGE: size = "large"; break;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE: size = "xlarge"; break;
                default: size = "normal"; break;
            }
            SharedPreferences.Editor editor = context.getSharedPreferences(Constant.GLOBAL, Context.MODE_PRIVATE).edit();
            editor.putString(Constant.DEVICE_REZ, String.valueOf(metrics.densityDpi));
            editor.putString(Constant.DEVICE_TYPE, Build.MANUFACTURER + " " + Build.MODEL);
            editor.putString(Constant.DEVICE_SIZE, size);
            editor.putString(Constant.DEVICE_WIDTH, String.valueOf(metrics.widthPixels));
            editor.putString(Constant.DEVICE_HEIGHT, String.valueOf(metrics.heightPixels));
            editor.apply();
            return !TextUtils.isEmpty(KeyKeeper.getInstance(context).getDeviceID());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The push registration token stored for this device, or null before one is known.
     */
    public String getRegistrationId() {
        return KeyKeeper.getInstance(context).getFCMToken();
    }
}
