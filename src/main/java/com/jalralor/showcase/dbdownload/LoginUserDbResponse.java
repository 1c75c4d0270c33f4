/*
 * Records a login download failure through an explicit flag instead of through the message text.
 */
package com.jalralor.showcase.dbdownload;

/**
 * Outcome of LoginUserDbAsyncTask. Setting an error message marks a failure even when the
 * message itself is null (the server's reply may lack one); the message read back is never null.
 */
public class LoginUserDbResponse {
    private String errorMessage = "";
    /**
     * Set only by setErrorMessage and never cleared, so one failure stays a failure.
     */
    private boolean error;

    public boolean hasError() {
        return error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.error = true;
        this.errorMessage = errorMessage == null ? "" : errorMessage;
    }
}
