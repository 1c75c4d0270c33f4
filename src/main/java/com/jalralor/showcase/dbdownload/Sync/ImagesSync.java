/*
 * Fetches image archives from keyed sync URLs, extracts them into the current show or user folder,
 * and reports each commit to the server through SyncUtils. The commit calls are separate from the
 * downloads, so the caller decides when the images count as in place.
 */
package com.jalralor.showcase.dbdownload.Sync;

import android.content.Context;

import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.utils.Download;

import java.io.File;

/**
 * Downloads the show's and the user's changed images (a zip) into the current show or user
 * folder, and tells the server when they are in place.
 */
public class ImagesSync {
    private final Context context;

    public ImagesSync(Context context) {
        this.context = context;
    }

    /**
     * Returns the last extracted file's path, or null when the download or extraction failed.
     */
    public String getShowImages() {
        // Only the show-image request carries the OS_TYPE parameter.
        String url = SyncUtils.getKeyedUrl(context, "sync_show_images") + "&OS_TYPE=ANDROID";
        // The commit name serves both as the zip file name (with ".zip" added) and as the last
        // argument of downloadFile, so the download and the later commit share one constant.
        return Download.downloadFile(url, new File(Folder.getInstance(context).getCurrentShowFolder()),
                SyncUtils.COMMIT_SHOW_IMAGES + ".zip", SyncUtils.COMMIT_SHOW_IMAGES);
    }

    public String getUserImages() {
        String url = SyncUtils.getKeyedUrl(context, "sync_user_images");
        return Download.downloadFile(url, new File(Folder.getInstance(context).getCurrentUserFolder()),
                SyncUtils.COMMIT_USER_IMAGES + ".zip", SyncUtils.COMMIT_USER_IMAGES);
    }

    public void commitShowImage() {
        // This should follow a successful getShowImages, because it tells the server that the
        // images are in place.
        SyncUtils.commit(context, SyncUtils.COMMIT_SHOW_IMAGES);
    }

    public void commitUserImage() {
        SyncUtils.commit(context, SyncUtils.COMMIT_USER_IMAGES);
    }
}
