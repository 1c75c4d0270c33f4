// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging): the service that push messages are handed to.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Nothing delivers pushes here on its own: a test creates the service (e.g. with Robolectric's
 * buildService) and calls onMessageReceived with a RemoteMessage.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
