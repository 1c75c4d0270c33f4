// Stand-in for com.google.android.play.core.install.model.AppUpdateType from the legacy Play Core
// library (com.google.android.play:core), which Maven Central does not serve. Same values.
package com.google.android.play.core.install.model;

public final class AppUpdateType {
    public static final int FLEXIBLE = 0;
    public static final int IMMEDIATE = 1;

    private AppUpdateType() {
    }
}
