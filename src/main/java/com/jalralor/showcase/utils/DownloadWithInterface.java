/*
 * Downloads one document to a fixed file on a background thread, then opens it in another app.
 * `onPreExecute` locks the screen orientation and shows a progress dialog. `doInBackground`
 * fetches the URL into `fileLocation`. `onPostExecute` releases the orientation, dismisses the
 * dialog, and then calls `openDoc` or shows an error toast. The activity, dialog and file are
 * fields shared across these callbacks, so the task must be run from an Activity's UI thread.
 */
package com.jalralor.showcase.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.net.URL;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class DownloadWithInterface extends AsyncTask<String, String, Boolean> {
    protected Activity activity;
    protected File fileLocation;
    protected String url;
    protected ProgressDialog mProgressDialog;
    protected static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    protected Context context;
    private Boolean addToMyDoc;
    private String docKey;
    int subtype = 1;
    public DownloadWithInterface(Context context, String url, File fileLocation, Boolean addToMyDoc, String docKey, int subtype){
        this.url = url;
        this.fileLocation = fileLocation;
        // The context must be an Activity; any other context throws ClassCastException here.
        this.activity = (Activity) context;
        this.context = context;
        this.addToMyDoc = addToMyDoc;
        this.docKey = docKey;
        this.subtype = subtype;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // check orientation
        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            // keep screen at current position
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }else{
            // keep screen at current position
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        activity.showDialog(DIALOG_DOWNLOAD_PROGRESS);
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage("Establishing Stable Internet Connection...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {

        // An existing file counts as success without any network call, so a stale or partial file
        // at this path is opened as-is.
        if (fileLocation.exists()) {
            // We already have the file, return.
            return true;
        }
        Response response = null;
        try{
            OkHttpClient okHttpClient = new OkHttpClient();
            URL downloaded_url = new URL(url);
            Request request = new Request.Builder()
                    .url(downloaded_url)
                    .build();
            response = okHttpClient.newCall(request).execute();
            // A non-2xx status returns false before the sink opens, so no file is created.
            if (!response.isSuccessful()) {
                return false;
            }
            BufferedSink sink = Okio.buffer(Okio.sink(fileLocation));
            sink.writeAll(response.body().source());
            sink.close();
            return true;
        }catch(Exception e){
            e.printStackTrace();
            // A partly written file is removed so that the next run does not take the existence
            // check above as a finished download.
            fileLocation.delete();
        }finally {
            // The body is closed on every path, including the early returns above.
            if(response != null){
                if(response.body() != null){
                    response.body().close();
                }
            }
        }
        return false;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        mProgressDialog.setMessage("downloading.....");
        // `values[0]` must be an integer string such as "42"; any other text throws
        // NumberFormatException on the UI thread.
        mProgressDialog.setProgress(Integer.parseInt(values[0]));
    }

    @Override
    protected void onPostExecute(Boolean isDownloaded) {
        // Undoes the lock set in `onPreExecute`, letting the sensor rotate the screen again.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mProgressDialog.dismiss();
        if (isDownloaded) {
            AppCompatActivity act = (AppCompatActivity) context;
            openDoc();
        } else {
            Toast.makeText(context, "Error occurred while downloading... \nRetry again later.",
                    Toast.LENGTH_LONG).show();
        }
    }

    public Boolean checkIfDocumentisBookmarked(){
        SQLiteDatabase db = null;
        int count = 0;

        try {
            if (db != null) {
                Cursor cursor = null;
                try {
                    if(cursor !=null){
                        count = cursor.getCount();
                    }
                }finally{
                    if(cursor !=null){
                        cursor.close();
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return count > 0;
    }
    public void openDoc() {

        MimeTypeMap map = MimeTypeMap.getSingleton();
        // With no dot, `lastIndexOf` gives -1, the index becomes 0 and the whole name is used;
        // "Guide.PDF" yields "pdf".
        int lastDotIndex = fileLocation.getName().lastIndexOf('.') + 1;
        String ext = fileLocation.getName().substring(lastDotIndex).toLowerCase();
        // Returns null for an unknown extension, and the intent is then sent with no type.
        String type = map.getMimeTypeFromExtension(ext);
        PackageManager pm = activity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(fileLocation), type);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Checking for a handler first avoids the exception path in the common case; the catch
        // still covers a handler that disappears between the query and the start.
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (apps.size() > 0) {
            try {
                activity.startActivity(intent);
            }catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(context, "Please install an app that can open a " + ext + " file", Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            Toast.makeText(context, "Please install an app that can open a " + ext + " file", Toast.LENGTH_LONG)
                    .show();
        }
    }
}
