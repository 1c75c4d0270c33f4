/*
 * Carries either the path of a downloaded show database or an error message, and the message alone
 * decides failure.
 */
package com.jalralor.showcase.dbdownload;

import android.text.TextUtils;

/**
 * Outcome of ShowDbAsyncTask: the show database path, or an error message.
 */
public class ShowDbResponse {
    private String errorMessage;
    private String showDbPath;

    public boolean hasError() {
        // A null or empty message means success; the path is not checked and can still be null.
        return !TextUtils.isEmpty(errorMessage);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getShowDbPath() {
        return showDbPath;
    }

    public void setShowDbPath(String showDbPath) {
        this.showDbPath = showDbPath;
    }
}
