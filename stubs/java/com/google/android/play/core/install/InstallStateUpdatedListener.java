// Stand-in for com.google.android.play.core.install.InstallStateUpdatedListener from the legacy
// Play Core library (com.google.android.play:core), which Maven Central does not serve.
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
