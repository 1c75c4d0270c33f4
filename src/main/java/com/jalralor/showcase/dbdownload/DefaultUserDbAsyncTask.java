/*
 * Background task that prepares the default user's data before show selection. If the caller says
 * the user is logged in and stored shows exist, those shows are returned. Otherwise it resolves
 * the server, records device info, fetches the default user key and downloads that user's
 * database. It then registers the database in KeyKeeper, Folder and Database and re-attaches it.
 * Any failed step ends the chain with an error message in the response. preDelegate runs before
 * the work and postDelegate receives the result.
 */
package com.jalralor.showcase.dbdownload;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalralor.showcase.Defines;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.events.ShowSelectionController;
import com.jalralor.showcase.obj.event.root.Event;
import com.jalralor.showcase.persistent.Database;
import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.Download;
import com.jalralor.showcase.webservices.WebServices;
import com.jalralor.showcase.webservices.type.Downloadable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class DefaultUserDbAsyncTask extends AsyncTask<Void, Void, DefaultUserDbResponse> {
    /**
     * A weak reference, so the pending task does not keep the caller's Context alive;
     * doInBackground reads it once.
     */
    private WeakReference<Context> contextWeakReference;
    private boolean isAlreadyLoggedIn;
    private AsyncPost postDelegate;
    private AsyncPre preDelegate;

    public interface AsyncPre {
        void processStart();
    }
    public interface AsyncPost {
        void processFinish(DefaultUserDbResponse democallbackresponse);
    }

    public DefaultUserDbAsyncTask(Context context, boolean isAlreadyLoggedIn, AsyncPre predelegate, AsyncPost postdelegate ) {
        this.contextWeakReference = new WeakReference<>(context);
        this.preDelegate = predelegate;
        this.postDelegate = postdelegate;
        this.isAlreadyLoggedIn = isAlreadyLoggedIn;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        preDelegate.processStart();
    }

    @Override
    protected DefaultUserDbResponse doInBackground(Void... params) {
        DefaultUserDbResponse initResponse = new DefaultUserDbResponse();

        Context context =  this.contextWeakReference.get();

        // A non-empty local list skips every network step; an empty list falls through to a full
        // download.
        if ( this.isAlreadyLoggedIn){
            List<Event> eventList = getClientShowFromSQL(context);
            if (eventList.size() > 0) {
                initResponse.setEventList(eventList);
                return initResponse;
            }
        }


        String serverString = DbDownloadUtils.getServer(context);

        if (TextUtils.isEmpty(serverString)) {
            initResponse.setErrorMessage("Problem getting server url");
            return initResponse;
        }

        // Stores the server base and its service prefix before any later request in this method is
        // built.
        WebServices.getInstance(context).setSever(serverString);
        WebServices.getInstance(context).setWebServices(serverString + "/webservices/eshow/mobile_services_ios7.cfc?method=");

        boolean deviceInfoCapture = DbDownloadUtils.captureDeviceInfo(context);
        if (!deviceInfoCapture) {
            initResponse.setErrorMessage("Problem getting device info");
            return initResponse;
        }

        String defaultUser = DbDownloadUtils.getDefaultUserKey(context);
        if (TextUtils.isEmpty(defaultUser)) {
            initResponse.setErrorMessage("Failed getting default user key ");
            return initResponse;
        }

        String userDBDownloadLink = Downloadable.getInstance(context).getDefaultUserDatabaseUrl(defaultUser);
        String folderLocation = DbDownloadUtils.getDefaultUserDbDownloadLocation(context, defaultUser);
        // The downloaded path counts only when it is non-empty and exists on disk.
        String defaultUserDataPath = Download.downloadFile(userDBDownloadLink, new File(folderLocation), "userDb.zip", "userDB");

        if (TextUtils.isEmpty(defaultUserDataPath) || !(new File(defaultUserDataPath)).exists()) {
            initResponse.setErrorMessage("Problem downloading user Db");
            return initResponse;
        }

        // The default user becomes both the default and the current user in keys, folders and
        // database paths. The helper re-attaches so that the next query reads the new database.
        KeyKeeper.getInstance(context).setUserKey(defaultUser);
        KeyKeeper.getInstance(context).setDefaultUserKey(defaultUser);
        Folder.getInstance(context).setDefaultUserFolder(defaultUser);
        Folder.getInstance(context).setCurrentUserFolder(defaultUser);
        Database.getInstance(context).setDefaultUserDatabase(defaultUserDataPath);
        Database.getInstance(context).setCurrentUserDatabase(defaultUserDataPath);
        DatabaseHelper.getInstance(context).reAttachUserDB();

        List<Event> eventList = getClientShowFromSQL(context);

        boolean isAppsEnabled = Defines.isClientApps();
        // A null list always fails. An empty list fails only when Defines.isClientApps() is true;
        // otherwise it is returned as success. On failure, every setting written above is reset to
        // null.
        if (eventList == null || (eventList.size() == 0 && isAppsEnabled)){
            initResponse.setErrorMessage("Can not find any show");
            KeyKeeper.getInstance(context).setUserKey(null);
            KeyKeeper.getInstance(context).setDefaultUserKey(null);
            Folder.getInstance(context).setDefaultUserFolder(null);
            Folder.getInstance(context).setCurrentUserFolder(null);
            Database.getInstance(context).setDefaultUserDatabase(null);
            Database.getInstance(context).setCurrentUserDatabase(null);
            return initResponse;
        }else {
            initResponse.setEventList(eventList);
        }

        return initResponse;
    }

    @Override
    protected void onPostExecute(DefaultUserDbResponse defUserDownloadStatus) {
        postDelegate.processFinish(defUserDownloadStatus);
    }

    /**
     * Builds a new ShowSelectionController with the fixed argument 5 on each call and returns all
     * of its events.
     */
    private List<Event> getClientShowFromSQL(Context context) {
        return new ShowSelectionController(context, 5).getAllEvents();
    }

}
