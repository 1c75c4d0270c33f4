/*
 * Downloads the user's sync database as userSync.zip into the current user folder, from a URL
 * built on SyncUtils' prefix with the sync_user_db method. Download errors are printed and
 * reported as a null path. commit tells the server the user database was taken, through SyncUtils.
 */
package com.jalralor.showcase.dbdownload.Sync;

import android.content.Context;
import android.util.Log;

import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.Download;

import java.io.File;

public class UserDbSync {
    private Context context;

    public UserDbSync(Context context) {
        this.context = context;
    }

    public String downloadSyncFile() {
        File file = new File(Folder.getInstance(context).getCurrentUserFolder());

        String urlSync = getColdFusionSyncUserUrl();
        // Only the part before the query is logged, so the keys are kept out of the log.
        Log.d("Sync URL", urlSync.split("\\?")[0] + " <");
        String path = null;
        try {
            String fileName = "userSync" + ".zip";
            // Any exception leaves path null, which is what callers see on failure.
            path = Download.downloadFile(urlSync, file, fileName, "userSync");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    public void commit() {
        SyncUtils.commit(context, SyncUtils.COMMIT_USER_SQLITE);
    }

    /**
     * Unlike SyncUtils.getKeyedUrl, this sends SHOW_KEY with an underscore and no client key.
     */
    public String getColdFusionSyncUserUrl() {
        KeyKeeper instance = KeyKeeper.getInstance(context);

        StringBuilder sb = new StringBuilder();
        sb.append(SyncUtils.getUrlPreFix());
        sb.append("sync_user_db");
        sb.append("&SHOW_KEY=").append(instance.getShowKey());
        sb.append("&USER_KEY=").append(instance.getUserKey());
        sb.append("&APPLICATION_KEY=").append(instance.getApplicationKey());
        sb.append("&DEVICE_KEY=").append(instance.getDeviceID());
        sb.append("&CODE_VERSION=").append("1.0");
        sb.append("&DB_VERSION=").append("1.0");
        return sb.toString();
    }
}
