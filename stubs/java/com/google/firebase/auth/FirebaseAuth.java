// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth): anonymous sign-in that always succeeds, kept like Firebase keeps it across launches.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

/**
 * The signed-in user is stored in the app's preferences, so it survives a restart of the app as
 * Firebase's own session does, and it is gone after signOut.
 */
public class FirebaseAuth {

    private static final String PREFS = "firebase_auth_stand_in";
    private static final String KEY_UID = "uid";
    private static FirebaseAuth instance;

    private final FirebaseApp app;
    private FirebaseUser currentUser;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
        SharedPreferences prefs = prefs();
        String uid = prefs == null ? null : prefs.getString(KEY_UID, null);
        if (uid != null) {
            currentUser = new FirebaseUser(uid, true);
        }
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Like Firebase, a user already signed in anonymously is returned again; otherwise a new
     * anonymous user with a fresh uid is made.
     */
    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null || !currentUser.isAnonymous()) {
            currentUser = new FirebaseUser(newUid(), true);
            SharedPreferences prefs = prefs();
            if (prefs != null) {
                prefs.edit().putString(KEY_UID, currentUser.getUid()).apply();
            }
        }
        final FirebaseUser user = currentUser;
        // The Task is already complete and never fails, unlike Firebase, whose anonymous sign-in
        // goes to the server and can fail with a network or backend error.
        return Tasks.forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public synchronized void signOut() {
        currentUser = null;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(KEY_UID).apply();
        }
    }

    private SharedPreferences prefs() {
        Context context = app.getApplicationContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String newUid() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 28; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
