/*
 * Collects five independent failure flags from a multi-part sync, with one overall check over all
 * of them.
 */
package com.jalralor.showcase.dbdownload;

/**
 * Which parts of a MultiSync2AsyncTask run failed. Each worker thread writes only its own flags.
 */
public class MultiSyncResponse {
    /**
     * The fields are volatile so that a thread reading the result after the workers finish sees
     * their writes.
     */
    private volatile boolean showDbFailed;
    private volatile boolean userDbFailed;
    private volatile boolean showImageDownloadFailed;
    private volatile boolean userImageDownloadFailed;
    private volatile boolean pollingFileFailed;

    public boolean isThereAnError() {
        // True as soon as any one part failed, and false only when all five succeeded.
        return showDbFailed || userDbFailed || showImageDownloadFailed || userImageDownloadFailed || pollingFileFailed;
    }

    public boolean getShowDbFailed() {
        return showDbFailed;
    }

    public void setShowDbFailed(boolean showDbFailed) {
        this.showDbFailed = showDbFailed;
    }

    public boolean getUserDbFailed() {
        return userDbFailed;
    }

    public void setUserDbFailed(boolean userDbFailed) {
        this.userDbFailed = userDbFailed;
    }

    public boolean getShowImageDownloadFailed() {
        return showImageDownloadFailed;
    }

    public void setShowImageDownloadFailed(boolean showImageDownloadFailed) {
        this.showImageDownloadFailed = showImageDownloadFailed;
    }

    public boolean getUserImageDownloadFailed() {
        return userImageDownloadFailed;
    }

    public void setUserImageDownloadFailed(boolean userImageDownloadFailed) {
        this.userImageDownloadFailed = userImageDownloadFailed;
    }

    public boolean getPollingFileFailed() {
        return pollingFileFailed;
    }

    public void setPollingFileFailed(boolean pollingFileFailed) {
        this.pollingFileFailed = pollingFileFailed;
    }
}
