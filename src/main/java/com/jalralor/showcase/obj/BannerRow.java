/*
 * Keeps the home row's banners and the animation built from them. On a tap it finds which banner
 * is showing by matching the animation's current frame, taking the frames to be in the same order
 * as the banner list.
 */
package com.jalralor.showcase.obj;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.utils.WebViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's banner row (51): the banners turn in an animation, one frame each; a tap
 * opens the link of the banner on screen.
 */
public class BannerRow extends RootObject {

    private List<Banner> banners = new ArrayList<>();
    private AnimationDrawable animationDrawable;

    public BannerRow() {
        objectId = 51;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        // A null list becomes empty, so onClick's isEmpty check never sees null.
        this.banners = banners == null ? new ArrayList<Banner>() : banners;
    }

    public void setAnimationDrawable(AnimationDrawable animationDrawable) {
        this.animationDrawable = animationDrawable;
    }

    /**
     * Opens the link of the banner shown now (the first one before the animation is built).
     */
    public void onClick(Activity activity) {
        if (banners.isEmpty()) {
            return;
        }
        int index = 0;
        if (animationDrawable != null) {
            Drawable current = animationDrawable.getCurrent();
            // If frame 2 is showing, the third banner's link opens. The loop stops at the shorter
            // of the two counts, and if no frame matches, index stays 0.
            for (int i = 0; i < animationDrawable.getNumberOfFrames() && i < banners.size(); i++) {
                if (animationDrawable.getFrame(i) == current) {
                    index = i;
                    break;
                }
            }
        }
        String url = banners.get(index).getUrl();
        if (!TextUtils.isEmpty(url)) {
            WebViewHelper.openWithBrowser(activity, "Back to Home", url);
        }
    }
}
