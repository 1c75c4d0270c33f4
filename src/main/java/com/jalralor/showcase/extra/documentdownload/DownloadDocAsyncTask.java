/*
 * Downloads one document URL to a local file with OkHttp while a progress dialog shows. On success
 * it opens the file through a FileProvider URI in an app chooser; on failure it shows a toast. A
 * file that already exists is treated as downloaded and opened without any network call.
 */
package com.jalralor.showcase.extra.documentdownload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jalralor.showcase.User;
import com.jalralor.showcase.obj.DocumentDownload;
import com.jalralor.showcase.utils.Domain;
import com.jalralor.showcase.utils.InternetHelper;

import java.io.File;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

public class DownloadDocAsyncTask extends AsyncTask<String, String, Boolean> {

    private ProgressDialog progressDialog;
    private String url;
    private File fileLocation;
    private int subtype = 1;
    private Context context;
    private Activity activity;
    private boolean addToMyDoc;
    private String docKey;

    /**
     * The URL is prefixed once here and again in doInBackground after redirect resolution.
     */
    public DownloadDocAsyncTask(
            Activity activity,
            String url,
            File fileLocation,
            boolean addToMyDoc,
            String docKey
    ) {
        this.url = Domain.prefixHTTPS(url);
        this.fileLocation = fileLocation;
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.addToMyDoc = addToMyDoc;
        this.docKey = docKey;
    }

    public DownloadDocAsyncTask(Activity activity,DocumentDownload documentDownload, boolean addToMyDoc) {
        // new File throws NullPointerException if getDocsFilePath() is null, so the path must be
        // set first, as preprocessDocObject does.
        this(activity, documentDownload.getDocsUrl(), new File(documentDownload.getDocsFilePath()), addToMyDoc, documentDownload.getDocsKey());
    }



    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Downloading Document");
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... aurl) {

        Boolean isSuccess = true;

        // Any existing file counts as success, whatever its size or age.
        if (fileLocation.exists()) {
            return isSuccess;
        }
        ResponseBody body = null;
        try {

            final OkHttpClient client = new OkHttpClient();
            // Resolves the URL through InternetHelper before building the OkHttp request.
            String finalUrl = InternetHelper.getFinalURL(this.url, 0);
            URL url = new URL(Domain.prefixHTTPS(Domain.prefixHTTPS(finalUrl)));
            final Request request = new Request.Builder().url(url).build();
            final Response responses = client.newCall(request).execute();
            // A non-2xx response returns false before any file is created.
            if (!responses.isSuccessful()) {
                responses.close();
                return false;
            }
            // The file is created before the body is read; an error partway deletes the partial
            // file so that later runs do not reuse it.
            BufferedSink sink = Okio.buffer(Okio.sink(fileLocation));
            body = responses.body();
            sink.writeAll(body.source());
            sink.close();

        } catch (Exception e) {
            e.printStackTrace();
            // Deletes the partly written file so that the existence check above does not treat it
            // as complete next time.
            fileLocation.delete();
            isSuccess = false;
        } finally {
            if (body != null) {
                body.close();
            }
        }

        return isSuccess;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        progressDialog.setMessage("downloading.....");
        progressDialog.setProgress(Integer.parseInt(values[0]));
    }

    @Override
    protected void onPostExecute(Boolean result) {

        // Dismissed in both branches before the result is handled.
        progressDialog.dismiss();

        if (result) {
            User user = new User(context);
            user.isLoggedIn();
            openDoc();

        } else {
            Toast.makeText(activity, "Error occurred while downloading... \n" + "Try again later.", Toast.LENGTH_LONG).show();
        }
    }

    private void openDoc(){

        // The MIME type comes from the file's extension and is null when the extension is unknown
        // to MimeTypeMap.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(fileLocation).toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a FileProvider declared for this app, or getUriForFile throws.
        // The read-grant flag lets the chosen app open the URI.
        Uri uri = FileProvider.getUriForFile(
                activity,
                "com.jalralor.ANLA.provider", fileLocation);
        intent.setDataAndType(uri, mimeType);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent chooser = Intent.createChooser(intent, "Choose an application to open with:");
        activity.startActivity(chooser);

    }
}
