/*
 * Signs the device into Firebase Authentication anonymously and, on success, registers the
 * matching messaging user through MessagingUser; logout only removes a push token. Completion
 * listeners are tied to the stored activity, so the Tasks API drops them once that activity stops,
 * and a sign-in that finishes after that runs no follow-up.
 */
package com.jalralor.showcase.messaging;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.jalralor.showcase.messaging.privateMessages.MessagingUser;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

public class FirestoreAuth {

    private Activity activity;
    private final String TAG = "firebase authentication";

    public FirestoreAuth(@NonNull Activity activity) {
        this.activity = activity;
    }

    /**
     * On success this registers an anonymous messaging user for showKey; failures are only logged.
     */
    public void anonLogin(final String showKey) {

        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.signInAnonymously().addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Log.d(TAG, "signInAnonymously:success");

                    MessagingUser messagingUser = new MessagingUser(activity, showKey);
                    messagingUser.addAnonMessagingUser();

                }
                else {
                    Log.w(TAG, "signInAnonymously:failure", task.getException());
                }
            }
        });
    }

    /**
     * Also signs in anonymously. Afterwards, unless the badge id is "0", it builds a named
     * messaging user with first and last name joined by one space, runs the user check, and then
     * removes the anonymous messaging user.
     */
    public void login(final String showKey, final String userKey, String firstName, String lastName, final String userBadgeId) {

        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.signInAnonymously().addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Log.d(TAG, "signInAnonymously:success");

                    if (activity != null && !userBadgeId.equals("0")) {

                        String userName = firstName + " " + lastName;

                        final MessagingUser messagingUser = new MessagingUser(activity, showKey, userKey, userName, userBadgeId);
                        messagingUser.checkForMessagingUser();
                        messagingUser.removeAnonMessagingUser();

                    }

                }
                else {
                    Log.w(TAG, "signInAnonymously:failure", task.getException());
                }
            }
        });
    }

    /**
     * Removes the given push token for showKey through MessagingUser without changing the Firebase
     * sign-in.
     */
    public void logout(String pushToken, String showKey) {
        MessagingUser messagingUser = new MessagingUser(activity, showKey);
        messagingUser.removeMessagingUserPushToken(pushToken);
    }
}
