/*
 * Fetches the show listing on a background thread and hands it back through two callbacks:
 * processStart runs on the UI thread before the work and processFinish after it, with either the
 * event list or an error message. The background step gets the listing URL from Text, runs it
 * through Server, takes the DATA array from the JSON reply and converts it with Gson into Event
 * objects. The context is held only through a weak reference, so the task does not keep it alive.
 */
package com.jalralor.showcase.dbdownload;

import android.content.Context;
import android.os.AsyncTask;

import com.jalralor.showcase.obj.event.root.Event;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.type.Text;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContainerAppAsyncTask extends AsyncTask<Void, Void, ContainerAppResponse> {

    private AsyncPre preDelegate;
    private AsyncPost postDelegate;
    private WeakReference<Context> contextWeakReference;

    public ContainerAppAsyncTask(Context context, AsyncPre preDelegate, AsyncPost postDelegate) {

        this.contextWeakReference = new WeakReference<Context>(context);
        this.preDelegate = preDelegate;
        this.postDelegate = postDelegate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        preDelegate.processStart();
    }

    @Override
    protected ContainerAppResponse doInBackground(Void... voids) {
        // Failures are returned as values: any exception is caught and its toString stored, so
        // processFinish always receives a response.
        ContainerAppResponse response = new ContainerAppResponse();
        try {
            List<Event> eventList = getShowListingFromJson(contextWeakReference.get());

            if (eventList != null) {
                response.setEventList(eventList);
            } else {
                // Only a null list reaches this branch; an empty DATA array becomes an empty list
                // and is reported as a success.
                response.setErrorMessage("event list is empty!");
            }

        } catch (Exception e) {
            response.setErrorMessage(e.toString());
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(ContainerAppResponse response) {
        postDelegate.processFinish(response);
    }

    public interface AsyncPre {
        void processStart();
    }

    public interface AsyncPost {
        void processFinish(ContainerAppResponse response);
    }


    private List<Event> getShowListingFromJson(Context context) throws Exception {

        List<Event> eventList = null;
        String url = Text.getInstance(context)
                .getShowListing();

        Server server = new Server();
        String jsonString = server.run(url);

        // A reply without a DATA array throws a JSONException here, which doInBackground turns
        // into the response's error message.
        JSONObject jsonObject = new JSONObject(jsonString);
        JSONArray jsonArray = jsonObject.getJSONArray("DATA");
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<Event>>() {
        }.getType();
        eventList = gson.fromJson(jsonArray.toString(), listType);

        return eventList;
    }


}
