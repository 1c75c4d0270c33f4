/*
 * Fetches the user's polls as a zipped SQLite file into the current show folder, and reports to
 * the server through SyncUtils once they are merged.
 */
package com.jalralor.showcase.dbdownload.Sync;

import android.content.Context;

import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.utils.Download;

import java.io.File;

/**
 * Downloads the user's polls (an SQLite file, zipped) into the current show folder for merging
 * into the show database, and tells the server when they are merged.
 */
public class PollingSync {
    /**
     * The name reported to the server by commit.
     */
    private static final String COMMIT_USER_POLLS = "user_polls";

    private final Context context;

    public PollingSync(Context context) {
        this.context = context;
    }

    /**
     * Returns the extracted database's path, or null when the download or extraction failed.
     */
    public String downloadPollingFile() {
        String url = SyncUtils.getKeyedUrl(context, "get_user_polls");
        // Unlike the image syncs, the zip name "poll.zip" and the extracted name "poll" are fixed
        // strings here.
        return Download.downloadFile(url, new File(Folder.getInstance(context).getCurrentShowFolder()), "poll.zip", "poll");
    }

    public void commit() {
        // This should be called only after the poll file has been merged, since it tells the
        // server the polls are done.
        SyncUtils.commit(context, COMMIT_USER_POLLS);
    }
}
