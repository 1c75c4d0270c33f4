/*
 * Downloads the show's sync database as a zip into the current show folder. It first requests a
 * token with the client and show keys, parses the JSON reply into a DBToken, then requests the
 * database with that token and the current vstamp and writes the body to showSync.zip. The saved
 * file's path is returned, or null when no token was parsed or the server answered with an error.
 */
package com.jalralor.showcase.dbdownload.Sync;

import android.content.Context;
import android.text.TextUtils;

import com.jalralor.showcase.NewSync;
import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.Download;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;

public class ShowDbSync {

    private Context context;

    public ShowDbSync(Context context) {
        this.context = context;
    }

    public String downloadSyncFile() throws IOException {
        File file = new File(Folder.getInstance(context).getCurrentShowFolder());
        KeyKeeper keeper = KeyKeeper.getInstance(context);
        String clientKey = "YOUR_CLIENT_KEY";

        // Uses the stored client key only when the value above is empty.
        if (TextUtils.isEmpty(clientKey)) {
            clientKey = KeyKeeper.getInstance(context).getClientKey();
        }

        String token = NewSync.tokenRequest(new NewSync.TokenRequest(clientKey, keeper.getShowKey()));
        // A null result from Gson skips the download, and the method returns null.
        NewSync.DBToken dbToken = new Gson().fromJson(token, NewSync.DBToken.class);

        Response response;
        String fileName = "showSync" + ".zip";
        String path = null;
        if (dbToken != null) {
            response = NewSync.geDbRequest(dbToken.getToken(), clientKey, keeper.getShowKey(), NewSync.getCurrentVstamp(context));

            if (response.isSuccessful()) {
                // Only a successful response is written to disk; on other status codes the path
                // stays null.
                path = Download.downloadFile(response, file, fileName, "showSync");
            }

            if (response != null && response.body() != null) {
                // The body is closed after the download, whatever the status, so the connection is
                // released.
                response.body().close();
            }
        }


        return path;
    }
}
