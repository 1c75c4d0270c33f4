/*
 * Runs a full sync as a background task. Five threads run at once: database sync for show and user
 * data, image sync for each, and clearing of the work queue, and the task waits for all of them.
 * Each database sync result is recorded through a setter and, after the joins, committed only if
 * it returned true, user before show. Unless ignoreUi is set, the orientation is held and a dialog
 * is built beforehand, and afterwards the orientation is released and a toast reports completion.
 * A home list, notification or event list fragment in the left main pane is refreshed.
 */
package com.jalralor.showcase.db.download;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalralor.showcase.HomeListFragment;
import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.events.EventListFragment;
import com.jalralor.showcase.v2Notification.V2NotificationFragment;

public class MultiSyncTask extends AsyncTask<String, String, String> {

    private static final String TAG = "MultiSyncTask";
    private Activity activity;
    private Context context;

    /**
     * Written by the worker threads and read only after join(), which makes those writes visible
     * to the task thread.
     */
    private Boolean isShowCompleted = false;
    private Boolean isUserCompleted = false;

    private AlertDialog alertDialog;
    /**
     * Defaults to false, so the SwipeRefreshLayout constructor always takes the UI path; only the
     * second constructor can skip it.
     */
    private boolean ignoreUi;

    /**
     * Null when the ignoreUi constructor is used; both callbacks check for null before toggling
     * the refresh spinner.
     */
    private SwipeRefreshLayout swipeRefreshLayout = null;

    public MultiSyncTask(Activity activity, SwipeRefreshLayout swipeRefreshLayout) {
        this.context = context;
        this.activity = activity;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * With ignoreUi true there is no orientation hold, dialog or toast, but the fragment refresh
     * in onPostExecute still runs.
     */
    public MultiSyncTask(Activity activity, boolean ignoreUi) {
        this.activity = activity;
        this.ignoreUi = ignoreUi;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (!ignoreUi) {

            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }

            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(true);

            final View dialoglayout = activity.getLayoutInflater().inflate(R.layout.dialog_custom_sync, null);
            final TextView textView = dialoglayout.getRootView().findViewById(R.id.textView_message_dialog_custom_sync);
            textView.setText("Syncing in Process");

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(dialoglayout);

            alertDialog = null;
            alertDialog = builder.create();

            alertDialog.setCancelable(false);
        }
        Log.d(TAG, "onPreExecute");
    }

    @Override
    protected void onPostExecute(String string) {
        super.onPostExecute(string);

        // alertDialog stays null on the ignoreUi path, hence the null check.
        if (alertDialog != null) {
            if (alertDialog.isShowing())
                alertDialog.dismiss();
        }

        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);

        // The fragment is matched by exact class, so a subclass of these fragments is not
        // refreshed.
        Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.fragment_left_main);

        if (activity != null && fragment != null) {

            if (fragment.getClass().equals(HomeListFragment.class)) {
                HomeListFragment refreshFragment = (HomeListFragment) fragment;
                refreshFragment.refresh();
            }

            if (fragment.getClass().equals(V2NotificationFragment.class)) {
                V2NotificationFragment notificationFragment = (V2NotificationFragment) fragment;
                notificationFragment.refresh();
            }

            if (fragment.getClass().equals(EventListFragment.class)) {
                EventListFragment eventListFragment = (EventListFragment) fragment;
                eventListFragment.refresh();
            }
        }

        if (!ignoreUi) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            Toast.makeText(activity, "Sync Completed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected String doInBackground(String... strings) {

        // This one ThreadSync instance is shared by all five threads.
        final ThreadSync sync = new ThreadSync(activity);

        Thread threadShow = new Thread(new Runnable() {
            public void run() {
                setIsShowCompletedTo(sync.dbSyncMethod(ThreadSync.showSync));
            }
        });

        Thread threadUser = new Thread(new Runnable() {
            public void run() {
                setIsUserCompletedTo(sync.dbSyncMethod(ThreadSync.userSync));
            }
        });

        Thread threadImageOne = new Thread(new Runnable() {
            public void run() {
                sync.imageSyncMethod(ThreadSync.showImageSync);
            }
        });

        Thread threadImageTwo = new Thread(new Runnable() {
            public void run() {
                sync.imageSyncMethod(ThreadSync.userImageSync);
            }
        });

        // Exceptions while clearing the work queue are printed and do not affect the commit
        // decisions.
        Thread threadWorkQueue = new Thread(new Runnable() {
            public void run() {
                try {
                    DatabaseHelper.getInstance(activity).clearWorkQueueList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        threadShow.start();
        threadUser.start();
        threadImageOne.start();
        threadImageTwo.start();
        threadWorkQueue.start();

        // All five threads are joined before either commit runs.
        try {
            threadShow.join();
            threadUser.join();
            threadImageOne.join();
            threadImageTwo.join();
            threadWorkQueue.join();

            // Each database is committed only if its own sync returned true; a failed show sync
            // with a successful user sync commits "user_sqlite" alone.
            if (isUserCompleted)
                sync.commit("user_sqlite");

            if (isShowCompleted)
                sync.commit("show_sqlite");

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The result is always null; onPostExecute does not use it.
        return null;
    }

    /**
     * Null before onPreExecute runs and when ignoreUi is true.
     */
    public AlertDialog getAlertDialog() {
        return alertDialog;
    }

    private void setIsUserCompletedTo(boolean value) {
        isUserCompleted = value;
    }

    private void setIsShowCompletedTo(boolean value) {
        isShowCompleted = value;
    }
}
