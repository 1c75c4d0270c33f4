// Stand-in for com.google.android.play.core.appupdate.AppUpdateManagerFactory from the legacy Play
// Core library (com.google.android.play:core), which Maven Central does not serve. There is no
// Google Play here: the manager it creates always answers that no update is available, so no
// update flow can start and nothing is ever downloaded.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public final class AppUpdateManagerFactory {

    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new NoUpdateManager();
    }

    private static final class NoUpdateManager implements AppUpdateManager {

        /**
         * Listeners are kept but never called here, since no install ever runs; the library
         * reports each install state change to them.
         */
        private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();

        @Override
        public Task<AppUpdateInfo> getAppUpdateInfo() {
            return Task.forResult(AppUpdateInfo.noUpdate());
        }

        @Override
        public void registerListener(InstallStateUpdatedListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void unregisterListener(InstallStateUpdatedListener listener) {
            listeners.remove(listener);
        }

        /** No update is ever offered, so no flow starts: false, as the library answers then. */
        @Override
        public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode) {
            return false;
        }

        /** Nothing was downloaded, so there is nothing to install. */
        @Override
        public Task<Void> completeUpdate() {
            return Task.forResult(null);
        }
    }
}
