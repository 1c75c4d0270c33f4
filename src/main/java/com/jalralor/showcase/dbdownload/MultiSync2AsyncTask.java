/*
 * Runs five sync jobs at once, each on its own thread, inside one AsyncTask and gathers their
 * outcomes in a single shared MultiSyncResponse. onPreExecute locks screen orientation and calls
 * the start delegate on the UI thread. doInBackground starts every worker, then joins them all
 * before returning. onPostExecute unlocks orientation and passes the response to the finish
 * delegate. The workers write different flags of the same response object concurrently. Workers 1
 * and 4 both merge into the SHOW_DB target at the same time, under different attach names.
 */
package com.jalralor.showcase.dbdownload;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.dbdownload.Sync.DbMerger;
import com.jalralor.showcase.dbdownload.Sync.ImagesSync;
import com.jalralor.showcase.dbdownload.Sync.PollingSync;
import com.jalralor.showcase.dbdownload.Sync.ShowDbSync;
import com.jalralor.showcase.dbdownload.Sync.UserDbSync;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MultiSync2AsyncTask extends AsyncTask<Void, Void, MultiSyncResponse> {
    /**
     * Held weakly so the task does not keep the Activity alive. Each worker calls get() and uses
     * the result right away, so the Activity must still exist when the workers run.
     */
    private WeakReference<Activity> activityWeakReference;
    private MultiSync2AsyncTask.AsyncPre preDelegate;
    private MultiSync2AsyncTask.AsyncPost postDelegate;

    public MultiSync2AsyncTask(Activity activity,
                              MultiSync2AsyncTask.AsyncPre preDelegate,
                              MultiSync2AsyncTask.AsyncPost postDelegate){

        this.activityWeakReference = new WeakReference<>(activity);
        this.preDelegate = preDelegate;
        this.postDelegate = postDelegate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Paired with the unlock in onPostExecute; both go through the same weak reference.
        AsyncLockHelper.lockScreenOrientation(activityWeakReference.get());
        preDelegate.processStart();
    }

    @Override
    protected void onPostExecute(MultiSyncResponse response) {
        super.onPostExecute(response);
        AsyncLockHelper.unlockScreenOrientation(activityWeakReference.get());
        postDelegate.processFinish(response);
    }

    @Override
    protected MultiSyncResponse doInBackground(Void... voids) {
        final MultiSyncResponse multiSyncResponse = new MultiSyncResponse();

        // Worker 1 downloads the show sync file and merges it into SHOW_DB as SHOW_SYNC_DB. An
        // empty path, a merger error or an IOException sets the show-db failure flag. Only
        // IOException is caught here, while the other workers catch Exception.
        Thread thread1 = new Thread(new Runnable() {
            @Override
            public void run() {
                ShowDbSync showDbSync = new ShowDbSync(activityWeakReference.get().getApplicationContext());
                try {
                    String showDbSyncPath = showDbSync.downloadSyncFile();
                    if (TextUtils.isEmpty(showDbSyncPath)) {
                        multiSyncResponse.setShowDbFailed(true);
                    } else {
                        DbMerger dbMerger = new DbMerger(activityWeakReference.get().getApplicationContext(),
                                showDbSyncPath,
                                "SHOW_SYNC_DB",
                                "SHOW_DB");
                        dbMerger.startJob();
                        multiSyncResponse.setShowDbFailed(dbMerger.hasError());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    multiSyncResponse.setShowDbFailed(true);
                }
                Log.d("Thread", "Thread 1");
            }
        });

        // Worker 2 mirrors worker 1 for the user database, merging USER_SYNC_DB into USER_DB. An
        // empty path, a merger error or any exception marks it failed.
        Thread thread2 = new Thread(new Runnable() {
            @Override
            public void run() {
                UserDbSync userDbSync = new UserDbSync(activityWeakReference.get().getApplicationContext());
                try {
                    String userDbSyncPath = userDbSync.downloadSyncFile();
                    if (TextUtils.isEmpty(userDbSyncPath)) {
                        multiSyncResponse.setUserDbFailed(true);
                    } else {
                        DbMerger dbMerger = new DbMerger(activityWeakReference.get().getApplicationContext(),
                                userDbSyncPath,
                                "USER_SYNC_DB",
                                "USER_DB");
                        dbMerger.startJob();
                        multiSyncResponse.setUserDbFailed(dbMerger.hasError());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    multiSyncResponse.setUserDbFailed(true);
                }

                // The flag is read back after the merge, so commit runs only when download and
                // merge both succeeded.
                if (!multiSyncResponse.getUserDbFailed()) userDbSync.commit();
                Log.d("Thread", "Thread 2");
            }
        });

        // Worker 3 makes two independent attempts, show images first and then user images. Each
        // has its own try and its own flag, so a failure in the first still lets the second run.
        Thread thread3 = new Thread(new Runnable() {
            @Override
            public void run() {
                ImagesSync imagesSync = new ImagesSync(activityWeakReference.get().getApplicationContext());

                try {
                    // A null result is recorded as a failure; the commit call runs only when the
                    // result is non-null.
                    if (imagesSync.getShowImages() == null)
                        multiSyncResponse.setShowImageDownloadFailed(true);
                    else {
                        imagesSync.commitShowImage();
                        multiSyncResponse.setShowImageDownloadFailed(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    multiSyncResponse.setShowImageDownloadFailed(true);
                }

                try {
                    if (imagesSync.getUserImages() == null)
                        multiSyncResponse.setUserImageDownloadFailed(true);
                    else {
                        imagesSync.commitUserImage();
                        multiSyncResponse.setUserImageDownloadFailed(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    multiSyncResponse.setUserImageDownloadFailed(true);
                }

                Log.d("Thread", "Thread 3");
            }
        });

        // Polling data is downloaded separately and merged into the show database like the first
        // worker's file, under its own attach name.
        Thread thread4 = new Thread(new Runnable() {
            @Override
            public void run() {
                PollingSync pollingSync = new PollingSync(activityWeakReference.get().getApplicationContext());
                try {
                    String pollingDbPath = pollingSync.downloadPollingFile();
                    if (TextUtils.isEmpty(pollingDbPath)) {
                        multiSyncResponse.setPollingFileFailed(true);
                    } else {
                        DbMerger dbMerger = new DbMerger(activityWeakReference.get().getApplicationContext(),
                                pollingDbPath,
                                "POLL_SYNC_DB",
                                "SHOW_DB");
                        dbMerger.startJob();
                        multiSyncResponse.setPollingFileFailed(dbMerger.hasError());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    multiSyncResponse.setPollingFileFailed(true);
                }
                // As in worker 2, commit is skipped whenever the download or the merge set the
                // polling failure flag.
                if (!multiSyncResponse.getPollingFileFailed()) pollingSync.commit();
                Log.d("Thread", "Thread 4");
            }
        });

        Thread thread5 = new Thread(new Runnable() {
            @Override
            public void run() {
                // Worker 5 sets no flag, so its outcome never affects the returned response. It
                // passes the Activity itself, not the application context.
                DatabaseHelper.getInstance(activityWeakReference.get()).clearWorkQueueList();
                Log.d("Thread", "Thread 5");
            }
        });

        List<Thread> threadList = new ArrayList<>();
        threadList.add(thread1);
        threadList.add(thread2);
        threadList.add(thread3);
        threadList.add(thread4);
        threadList.add(thread5);

        // Every thread is started before any join, so all five run concurrently.
        for (Thread thread : threadList)
            thread.start();

        // Joining in list order means the total wait is that of the slowest worker. An
        // InterruptedException is only printed, and the loop moves on without waiting further for
        // that thread.
        for (Thread thread : threadList) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Logs the combined error state just before the response goes to onPostExecute.
        Log.d("Is there an error ", multiSyncResponse.isThereAnError() + " < ");
        return multiSyncResponse;
    }

    /**
     * Called on the UI thread from onPreExecute, after orientation is locked.
     */
    public interface AsyncPre{
        void processStart();
    }

    /**
     * Receives the response only after the join loop has finished.
     */
    public interface AsyncPost {
        void processFinish(MultiSyncResponse response);
    }
}
