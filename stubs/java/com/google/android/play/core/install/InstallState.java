// Stand-in for com.google.android.play.core.install.InstallState from the legacy Play Core
// library (com.google.android.play:core), which Maven Central does not serve.
package com.google.android.play.core.install;

public class InstallState {

    private final int installStatus;

    public InstallState(int installStatus) {
        this.installStatus = installStatus;
    }

    /** One of the InstallStatus values. */
    public int installStatus() {
        return installStatus;
    }
}
