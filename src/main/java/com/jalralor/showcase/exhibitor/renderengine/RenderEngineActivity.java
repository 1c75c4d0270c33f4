/*
 * Loads a server-defined form into a list and posts the user's entries back. onCreate reads three
 * keys from the launching intent, builds a display URL and a submit URL, and starts a background
 * download. The parsed RenderObject list from that download fills the adapter, while a failed or
 * empty download shows a dialog that closes the screen. When the adapter reports a click with the
 * edited objects, they are serialized to JSON and posted to the submit URL behind a non-cancelable
 * loading dialog. A successful reply is parsed like the download, elements of type "SQL" have
 * their values run on the local database, and the activity finishes; any other outcome shows an
 * error dialog and keeps the form open.
 */
package com.jalralor.showcase.exhibitor.renderengine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.exhibitor.ExhibitorDetailFragment;
import com.jalralor.showcase.utils.StringHelper;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.type.Text;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;

/**
 * Acts as the adapter's ButtonClickListener, so RenderAdapter2 hands the edited list back through
 * Click.
 */
public class RenderEngineActivity extends Activity implements RenderAdapter2.ButtonClickListener {

    /**
     * Both URLs are fixed once in onCreate; the three keys are kept as read from the intent
     * extras.
     */
    String displayUrl, submitUrl, masterKey, appointKey, plannerKey;
    /**
     * Replaced by the downloaded list once loading succeeds, and the adapter is given that same
     * list through updateList.
     */
    List<RenderObject> renderObjectList = new ArrayList<>();
    RenderAdapter2 renderAdapter;
    RecyclerView listView;
    /**
     * Shown by the posting task before it starts and dismissed in its callback; it cannot be
     * cancelled, so it blocks the form while the post runs.
     */
    AlertDialog loadingDialog;
    AlertDialog networkProblemDialog;
    AlertDialog errorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_render_engine);
        Intent intent = getIntent();
        masterKey = intent.getStringExtra("master_key");
        appointKey = intent.getStringExtra("appoint_key");
        plannerKey = intent.getStringExtra("planner_key");

        // Both URLs are built from the same fixed identifier and the same three keys and differ
        // only in which Text method builds them.
        displayUrl = Text.getInstance(this).getRenderEngine("D5CB2B51-4C7E-4977-B8D4-027D9DAABD85", masterKey, appointKey, plannerKey);
        submitUrl = Text.getInstance(this).getRenderEngineSend("D5CB2B51-4C7E-4977-B8D4-027D9DAABD85", masterKey, appointKey, plannerKey);

        renderObjectList = new ArrayList<>();
        listView = (RecyclerView) findViewById(R.id.listView_render);
        // The adapter starts on an empty list and is filled later through updateList.
        renderAdapter = new RenderAdapter2(this, renderObjectList); //Main render Adapter
        listView.setAdapter(renderAdapter); //Set render Adapter
        listView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        AlertDialog.Builder loadingDialogBuilder = new AlertDialog.Builder(this);
        loadingDialogBuilder.setMessage("Loading");
        loadingDialogBuilder.setCancelable(false);
        loadingDialog = loadingDialogBuilder.create();

        AlertDialog.Builder networkProblemDialogBuilder = new AlertDialog.Builder(this);
        networkProblemDialogBuilder.setMessage("Problem Getting Appointment");
        // Both the button and a cancel close the screen, since there is no form to show, and then
        // ask the detail fragment to refresh.
        networkProblemDialogBuilder.setPositiveButton("Try Again Later", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
                hardRefreshExhibitorDetail();
            }
        });
        networkProblemDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                finish();
                hardRefreshExhibitorDetail();
            }
        });
        networkProblemDialog = networkProblemDialogBuilder.create();

        // The activity is passed so the task can find its progress bar; the task keeps it only
        // through a weak reference.
        DownloadJSONFile download = new DownloadJSONFile(this, new DownloadJSONFile.AsyncResponse() {
            @Override
            public void processFinish(List<RenderObject> output) {
                // The screen may have been left or turned while the form loaded.
                if (isDestroyed()) {
                    return;
                }
                // A failed fetch yields null and a reply that parsed to no rows yields an empty
                // list; both count as a network problem.
                if (output == null || output.size() == 0) {
                    networkProblemDialog.show();
                    return;
                }
                renderObjectList = output;
                renderAdapter.updateList(output);
            }
        });
        download.execute(displayUrl);
    }

    /**
     * Looks the fragment up by its class's simple name in this activity's fragment manager and
     * refreshes it only when it is found and attached.
     */
    private void hardRefreshExhibitorDetail () {
        ExhibitorDetailFragment fragment = (ExhibitorDetailFragment) getFragmentManager().findFragmentByTag(ExhibitorDetailFragment.class.getSimpleName());
        if (fragment != null && fragment.isAdded()) {
            fragment.hardRefresh();
        }
    }

    @Override
    public void Click(List<RenderObject> renderObjects) {
        // The adapter is given the submitted list first, so the rows keep the entered values while
        // the post runs.
        renderAdapter.updateList(renderObjects);                //input the data or values
        SendDataToColdFusion download = new SendDataToColdFusion(loadingDialog, renderObjects, submitUrl, new SendDataToColdFusion.AsyncResponse() {
            @Override
            public void processFinish(ResponsesString output) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                boolean problem = false;
                try {
                    // output is null when the post threw an IOException; the NullPointerException
                    // that follows lands in the catch below and shows the error dialog. The task
                    // reports "OK" for any 2xx status.
                    if (output.getResponseMessage() != null && output.getResponseMessage().equalsIgnoreCase("OK")) {                                             //If not that means there was some kind of error
                        if (output.getResponseBodyString() != null){

                            // The reply is parsed with the same Gson setup as the download, so
                            // Integer fields go through RenderEngineIntegerDeserializer.
                            JSONArray jsonArray = new JSONArray(output.getResponseBodyString());
                            Type type = new TypeToken<List<RenderObject>>() {
                            }.getType();
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.registerTypeAdapter(Integer.class, new RenderEngineIntegerDeserializer());
                            Gson googleJson = gsonBuilder.create();
                            List<RenderObject> jsonObj = googleJson.fromJson(jsonArray.toString(), type);

                            // Elements of type "SQL" carry a statement in their value, and the
                            // statements run against the local database in list order.
                            List<Element> sqlElements = RenderEngineUtil.findElementByType("SQL", jsonObj);             // find if has SQL element
                            if  (sqlElements != null && sqlElements.size() > 0) {
                                for (Element sqlElement : sqlElements) {
                                    String sqlStatement = sqlElement.getValue();                                            // get sql statement from value attribute
                                    if (TextUtils.isEmpty(sqlStatement)) { return; }
                                    executeSQLStatement(sqlStatement);
                                }
                            }

                        }
                        // Reached for any successful reply, whether or not the body held SQL.
                        finish();
                    } else {
                        problem = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    problem = true;
                }
                // The error dialog needs a live window, so it is skipped once the activity is
                // destroyed.
                if (problem && !isDestroyed()) {
                    displayErrorDialogWith("Error");
                }
            }
        });
        download.execute();
    }

    private void executeSQLStatement(String sql) {
        // StringHelper.addDatabaseName rewrites the statement before it runs; an exception from
        // execSQL reaches the catch in Click's callback and shows the error dialog.
        String parsedSql = StringHelper.addDatabaseName(sql);
        DatabaseHelper.getInstance(getApplicationContext()).getWritableDatabase().execSQL(parsedSql);
    }

    /**
     * Each call builds a new dialog and keeps only the latest in errorDialog; its button just
     * dismisses, leaving the form open for another submit.
     */
    private void displayErrorDialogWith(String message) {
        AlertDialog.Builder errorBuilder = new AlertDialog.Builder(this);
        errorBuilder.setMessage(message);
        errorBuilder.setCancelable(false);
        errorBuilder.setPositiveButton("Try Again Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        errorDialog = errorBuilder.create();
        errorDialog.show();
    }

    /**
     * Fetches the form from the URL given to execute and parses it off the main thread, with the
     * progress bar visible for the whole run.
     */
    private static class DownloadJSONFile extends AsyncTask<String, Integer, List<RenderObject>> {

        private WeakReference<Activity> activityWeakReference = null;
        /**
         * The bar is stored in a ThreadLocal set by the constructor; onPreExecute and
         * onPostExecute run on the main thread, the same thread that built the task in onCreate,
         * so they read it back.
         */
        private final ThreadLocal<ProgressBar> progressBar = new ThreadLocal<>();
        private AsyncResponse delegate = null;

        interface AsyncResponse {
            void processFinish(List<RenderObject> output);
        }

        /**
         * Must be built while the activity is alive, since the progress bar is looked up at once
         * through the reference.
         */
        private DownloadJSONFile(Activity activity, AsyncResponse asyncTask) {
            this.activityWeakReference = new WeakReference<>(activity);
            this.progressBar.set((ProgressBar) this.activityWeakReference.get().findViewById(R.id.progressBarRenderingEngine));

            delegate = asyncTask;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.get().setVisibility(View.VISIBLE);
        }

        @Override
        protected List<RenderObject> doInBackground(String... arguments) {

            Server server = new Server();
            try {
                // Server.run performs the request; any exception from it or from parsing makes the
                // task return null.
                String results = server.run(arguments[0]);
                // Parsing with JSONArray first makes a reply that is not a JSON array throw here,
                // before Gson sees it.
                JSONArray jsonArray = new JSONArray(results);
                Type type = new TypeToken<List<RenderObject>>() {
                }.getType();
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(Integer.class, new RenderEngineIntegerDeserializer());
                Gson googleJson = gsonBuilder.create();
                List<RenderObject> jsonObj = googleJson.fromJson(jsonArray.toString(), type);
                if (jsonObj == null) { jsonObj = new ArrayList<>(); }
                return jsonObj;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        protected void onPostExecute(List<RenderObject> list) {
            // The bar is hidden before the callback runs, so it is gone even when the callback
            // shows the network dialog.
            progressBar.get().setVisibility(View.GONE);
            delegate.processFinish(list);
        }
    }

    /**
     * Posts the edited list to the submit URL; the strings passed to execute are not read, because
     * the URL comes from the constructor.
     */
    private static class SendDataToColdFusion extends AsyncTask<String, Void, ResponsesString> {

        AlertDialog alertDialog;
        List<RenderObject> renderObjectsList;
        String sentUrl;
        private AsyncResponse delegate = null;

        interface AsyncResponse {
            void processFinish(ResponsesString output);
        }

        /**
         * The list is only stored here and is read on the background thread when doInBackground
         * serializes it.
         */
        SendDataToColdFusion(AlertDialog alertDialog, List<RenderObject> renderObjectsList, String sentUrl, AsyncResponse asyncTask) {
            this.alertDialog = alertDialog;
            this.renderObjectsList = renderObjectsList;
            this.sentUrl = sentUrl;

            delegate = asyncTask;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (alertDialog == null) {
                return;
            }
            alertDialog.show();
        }

        @SuppressLint("LongLogTag")
        @Override
        protected ResponsesString doInBackground(String... strings) {
            Response response = null;
            try {
                // Plain Gson is used for sending, without the Integer adapter that the two parsers
                // register.
                String json = new Gson().toJson(renderObjectsList);
                // Connect and write wait up to 15 seconds and read up to 30; a timeout raises an
                // IOException, and the task then returns null.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(15L, TimeUnit.SECONDS)
                        .writeTimeout(15L, TimeUnit.SECONDS)
                        .readTimeout(30L, TimeUnit.SECONDS)
                        .build();
                // The whole list travels as one form field named "json".
                RequestBody body = new FormBody.Builder()
                        .add("json", json)
                        .build();
                Request request = new Request.Builder()
                        .url(sentUrl)
                        .post(body)
                        .build();
                // execute blocks this background thread until the server answers or a timeout
                // fires.
                response = client.newCall(request).execute();
                // Success is told by the status code: an HTTP/2 reply has no reason phrase.
                return new ResponsesString(response.isSuccessful() ? "OK" : response.message(), response.body().string());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes the body whether reading it succeeded or threw; the null checks cover the
                // case where execute itself failed.
                if (response != null && response.body() != null) {
                    response.body().close();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(ResponsesString responsesString) {
            super.onPostExecute(responsesString);
            delegate.processFinish(responsesString);
        }
    }

    /**
     * Pairs the status text that the callback tests with the raw reply body; the constructor
     * overwrites both empty defaults with whatever it is given.
     */
    private static class ResponsesString {
        String responseMessage = "";
        String responseBodyString = "";

        ResponsesString(String message, String body) {
            this.responseMessage = message;
            this.responseBodyString = body;
        }

        String getResponseMessage() {
            return this.responseMessage;
        }

        String getResponseBodyString() {
            return this.responseBodyString;
        }
    }

}
