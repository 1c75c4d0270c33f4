// Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging): a received push, built from a Bundle as Firebase builds it.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * "from" is the sender; every other key that is not one of Firebase's reserved ones
 * (google.*, gcm.*, collapse_key, message_type) is part of the data payload.
 */
public class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            if (key.equals("from") || key.equals("collapse_key") || key.equals("message_type")
                    || key.startsWith("google.") || key.startsWith("gcm.")) {
                continue;
            }
            Object value = bundle.get(key);
            if (value instanceof String) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
