/*
 * Reuses the home banner SQL from HomeQuery unchanged, so any change there also changes what the
 * splash screen reads.
 */
package com.jalralor.showcase.splash;

import android.content.Context;

import com.jalralor.showcase.HomeQuery;

/**
 * SQL for the descriptions of the show splash frames. ShowSplashActivity reads them as the show's
 * banner titles (its getBannerTitles): the current show's active banners in display order, column
 * title, the same rows as the home banner.
 */
public class SplashScreenQuery {

    public static String getSplashImagesDescriptions(Context context) {
        return HomeQuery.getIndividualBanner(context);
    }
}
