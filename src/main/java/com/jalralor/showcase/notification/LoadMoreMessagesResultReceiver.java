/*
 * ResultReceiver that forwards each result to one Receiver, which is set later with setReceiver.
 */
package com.jalralor.showcase.notification;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Hands LoadMoreMessagesService's result to the screen on the given handler's thread.
 */
public class LoadMoreMessagesResultReceiver extends ResultReceiver {

    /**
     * May be null, and results that arrive with no receiver set are dropped; passing null to
     * setReceiver stops delivery.
     */
    private Receiver receiver;

    public LoadMoreMessagesResultReceiver(Handler handler) {
        super(handler);
    }

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (receiver != null) {
            receiver.onReceiverResult(resultCode, resultData);
        }
    }

    public interface Receiver {
        void onReceiverResult(int resultCode, Bundle resultData);
    }
}
