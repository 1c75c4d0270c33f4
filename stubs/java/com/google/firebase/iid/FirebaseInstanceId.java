// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid): the push token is a value generated on the device and kept for the install.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "firebase_iid_stand_in";
    private static FirebaseInstanceId instance;

    private final FirebaseApp app;
    private String id;
    private String token;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseInstanceId(app);
        }
        return instance;
    }

    /**
     * The same id and token are answered for the whole install (they are kept in the app's
     * preferences), as Firebase does until the app data is cleared.
     */
    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (token == null) {
            Context context = app.getApplicationContext();
            SharedPreferences prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            id = prefs == null ? null : prefs.getString("id", null);
            token = prefs == null ? null : prefs.getString("token", null);
            if (token == null) {
                // Firebase gets the token from its servers; here it is only random text made on
                // the device.
                id = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
                token = id + ":APA91b" + UUID.randomUUID().toString().replace("-", "")
                        + UUID.randomUUID().toString().replace("-", "");
                if (prefs != null) {
                    prefs.edit().putString("id", id).putString("token", token).apply();
                }
            }
        }
        final String resultId = id;
        final String resultToken = token;
        // The task is already complete; Firebase's call returns a pending task that finishes after
        // a server round trip.
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return resultId;
            }

            @Override
            public String getToken() {
                return resultToken;
            }
        });
    }
}
