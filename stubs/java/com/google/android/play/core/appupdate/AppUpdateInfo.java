// Stand-in for com.google.android.play.core.appupdate.AppUpdateInfo from the legacy Play Core
// library (com.google.android.play:core), which Maven Central does not serve. Without Google Play
// there is never an update: the stand-in manager reports UPDATE_NOT_AVAILABLE and no install.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {

    private final int updateAvailability;
    private final int installStatus;

    AppUpdateInfo(int updateAvailability, int installStatus) {
        this.updateAvailability = updateAvailability;
        this.installStatus = installStatus;
    }

    /** The answer when no newer version is offered. */
    static AppUpdateInfo noUpdate() {
        return new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, InstallStatus.UNKNOWN);
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    public int installStatus() {
        return installStatus;
    }

    /** An update type is only allowed when an update is available. */
    public boolean isUpdateTypeAllowed(int appUpdateType) {
        // appUpdateType is ignored here; the library answers per type, so FLEXIBLE and IMMEDIATE
        // may differ.
        return updateAvailability == UpdateAvailability.UPDATE_AVAILABLE;
    }
}
