/*
 * Makes a show's database available for one Event. If the local database file already exists it is
 * reused. Otherwise the task downloads the splash images, requests a download token, downloads the
 * database, renames it, temporarily attaches it and checks the show's public URL. On both paths it
 * then resets the application key for the show and returns the database path in a ShowDbResponse.
 * Failures are reported through the response's error message and returned early, not thrown. The
 * FCM token is set at the start and again after a fresh download.
 */
package com.jalralor.showcase.dbdownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.jalralor.showcase.NewSync;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.messaging.fcmToken.FCMToken;
import com.jalralor.showcase.obj.event.root.Event;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.Download;
import com.jalralor.showcase.utils.Formatter;
import com.jalralor.showcase.utils.InternetHelper;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.type.Image;
import com.jalralor.showcase.webservices.type.JsonFormatted;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Performs the download of show database file
 */

public class ShowDbAsyncTask extends AsyncTask<Void,Void,ShowDbResponse> {
    /**
     * Dereferenced once at the start of doInBackground into a local context that every later step
     * uses.
     */
    private WeakReference<Context> contextWeakReference;
    private AsyncPre preDelegate;
    private AsyncPost postDelegate;
    /**
     * Its show key selects the folder, the URLs, the token request and the key reset.
     */
    private Event event;

    public ShowDbAsyncTask(Context context, Event event, AsyncPre preDelegate, AsyncPost postDelegate){
       this.event = event;
       contextWeakReference = new WeakReference<>(context);
       this.preDelegate = preDelegate;
       this.postDelegate = postDelegate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        preDelegate.processStart();
    }

    @Override
    protected ShowDbResponse doInBackground(Void... params) {
        // KeyKeeper's client key is consulted only when this starting value is empty.
        String apiKey = "YOUR_CLIENT_KEY";
        ShowDbResponse showDbResponse = new ShowDbResponse();

        Context context = contextWeakReference.get();

        // Runs before any other step, so it happens even when the database already exists locally.
        FCMToken fcmToken = new FCMToken(context);
        fcmToken.set(true);

        try {
            String showDbPath = DbDownloadUtils.getThisShowDbPath(context, event.getShowKey());

            // A path to a file that is not on disk is treated like no path, which forces the
            // download branch.
            if( !new File(showDbPath).exists() ) {
                showDbPath = null;
            }

            // The whole download branch runs only when no local database exists. An existing file
            // skips straight to the application key reset.
            if(showDbPath == null ){

                // ************* download splash image from server and put in folder ************/
                Server server = new Server();
                String splashUrl = JsonFormatted.getInstance(context).getShowLevelSplashImageList(event.getShowKey());
                String showSplashJsonResponse = server.run( splashUrl );

                // saveSplashImages catches its own exceptions, so a bad splash response does not
                // stop the database download.
                saveSplashImages(context,showSplashJsonResponse);

                String saveDirPath = DbDownloadUtils.getThisShowFolder(context, event.getShowKey());
                File saveDirFile = new File( saveDirPath );

                // Retrieve new downloadToken
                if (TextUtils.isEmpty(apiKey)) {
                    apiKey = KeyKeeper.getInstance(context)
                            .getClientKey();
                }

                String downloadTokenResult = NewSync.tokenRequest( new NewSync.TokenRequest(
                        apiKey, event.getShowKey()
                ) );

                Gson gson = new Gson();
                // A null result from Gson ends the task with a server error message, before any
                // download is attempted.
                NewSync.DBToken downloadToken = gson.fromJson(downloadTokenResult, NewSync.DBToken.class);

                if (downloadToken == null) {
                    showDbResponse.setErrorMessage("Problem reaching server domain");
                    return showDbResponse;
                }

                // request the show database download
                Response downloadResponse = NewSync.geDbRequest( downloadToken.getToken(), apiKey, event.getShowKey(), "0" );
                // The body of a failed response is closed before returning, so the connection is
                // released.
                if( !downloadResponse.isSuccessful() ) {
                    showDbResponse.setErrorMessage("Problem reaching server domain");
                    if (downloadResponse.body() != null) downloadResponse.body().close();
                    return showDbResponse;
                }

                showDbPath = Download.downloadFile(
                        downloadResponse,
                        saveDirFile,
                        "showDb.zip",
                        "eshowMainDBiOS7.sqlite"
                );

                // A null or empty path from the download is reported as a download problem, and
                // nothing gets attached.
                if (TextUtils.isEmpty(showDbPath)) {
                    showDbResponse.setErrorMessage("There is a problem download show db ");
                    return showDbResponse;
                }

                //rename the downloaded file to eshowMainDBiOS7.sqlite
                String newShowDbPath = showDbPath.replace(
                        showDbPath.substring( showDbPath.lastIndexOf("/")+1),
                        "eshowMainDBiOS7.sqlite");

                // The new name replaces the last path segment. For example, /x/show1/abc.db
                // becomes /x/show1/eshowMainDBiOS7.sqlite.
                File oldShowDBPathFile = new File(showDbPath);
                File newShowDBPathFile = new File(newShowDbPath);

                // If the rename fails, showDbPath keeps the downloaded path, which is then
                // attached and returned as it is.
                if( oldShowDBPathFile.renameTo(newShowDBPathFile) ){
                    showDbPath = newShowDBPathFile.getAbsolutePath();
                }

                //temporarily attach the downloaded show db
                DatabaseHelper.getInstance( context )
                        .temporaryAttachThisShowDB( showDbPath );

                // get the correct endpoint
                String publicUrl = DbDownloadUtils.getPublicUrl(context, event.getShowKey());
                // An empty public URL ends the task with an error even though the database is
                // already attached.
                if (TextUtils.isEmpty(publicUrl)) {
                    showDbResponse.setErrorMessage("Problem reaching server domain");
                    return showDbResponse;
                }

                //activate fcm token
                fcmToken = new FCMToken(context);
                fcmToken.set(true);
            }

            // reset the application key for this show
            boolean resetResult = DbDownloadUtils.resetApplicationKey(
                    context,
                    event.getShowKey(),
                    KeyKeeper.getInstance(context).getUserKey()
            );

            // A failed reset is only logged, and the path is still returned.
            if( !resetResult ){
                Log.e("potential Error", "reset application key, some bookmark may be lost");
            }

            // The path is set only here, so every early-return error response carries no path.
            showDbResponse.setShowDbPath(showDbPath);
        } catch (IOException e) {
            e.printStackTrace();
            // Only IOException is turned into this generic message. Any other exception is not
            // caught in this method.
            showDbResponse.setErrorMessage("There is an error from file download");
        }
        return showDbResponse;
    }

    /**
     * Stores the portrait and landscape splash images inside the show folder,
     * next to the show db. Images already present are not downloaded again.
     */
    private void saveSplashImages(Context context, String imagesJson){
        try {
            // Expects an object whose DATA array holds rows, each row an array with the key ID at
            // index 0 and the last-modified date at index 1.
            JSONObject showSplashresponse = new JSONObject(imagesJson);

            JSONArray data = showSplashresponse.getJSONArray("DATA");

            for (int i = 0; i < data.length(); i++) {
                JSONArray dateRow = data.getJSONArray(i);
                String keyID = dateRow.getString(0);
                String lastModieDate = dateRow.getString(1);

                // Two names per row, with the P and L prefixes. Both are built from the stripped
                // key and the formatted date, so a new modified date yields new names and a fresh
                // download.
                String[] filenames = {
                        "SPLASH_P_" + Formatter.strippedKeyID(keyID)
                                + Formatter.convertStringToDateImage(lastModieDate) + ".png",
                        "SPLASH_L_" + Formatter.strippedKeyID(keyID)
                                + Formatter.convertStringToDateImage(lastModieDate) + ".png"
                };

                for( String splashImage : filenames ) {
                    String fileAbsolutePath = DbDownloadUtils.getThisShowFolder(context, event.getShowKey()) + File.separator + splashImage;
                    File file = new File( fileAbsolutePath );

                    // Files are matched by name only. An existing file with that name is never
                    // downloaded again.
                    if (!file.exists()) {
                        URL url = new URL( InternetHelper.getFinalURL(
                                Image.getInstance(context).getShowSplashImage(
                                        keyID, event.getShowKey()
                                ), 0
                        ) );
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setDoInput(true);
                        connection.connect();

                        InputStream inputStream = connection.getInputStream();
                        Bitmap myBitmap = BitmapFactory.decodeStream( inputStream );
                        // A stream that cannot be decoded skips just this file, and the loop goes
                        // on to the next name.
                        if (myBitmap == null) continue;

                        OutputStream outputStream = new FileOutputStream( fileAbsolutePath );

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // The bitmap is re-encoded as JPEG at quality 100 in memory, then written
                        // to the file in one write.
                        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] bytes = stream.toByteArray();

                        outputStream.write(bytes);
                        outputStream.close();
                    }
                }
            }
        } catch (JSONException e) {
            // Any of these exceptions abandons the remaining rows, and files saved before it stay
            // on disk.
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(ShowDbResponse response) {
        // Runs on the UI thread and only forwards the response. There is no orientation unlock
        // here, unlike MultiSync2AsyncTask.
        postDelegate.processFinish(response);
    }

    /**
     * Called from onPreExecute on the UI thread, before doInBackground starts.
     */
    public interface AsyncPre{
        void processStart();
    }

    /**
     * Receives either a response with a database path or one with only an error message set.
     */
    public interface AsyncPost {
        void processFinish(ShowDbResponse showDbResponse);
    }
}
