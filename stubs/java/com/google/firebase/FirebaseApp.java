// Stand-in for com.google.firebase.FirebaseApp (firebase-common): only hands the application context to the other Firebase stand-ins.
package com.google.firebase;

import android.app.Application;
import android.content.Context;

/**
 * The default app of the running process. A new Application (a new process, or a new Robolectric
 * test) gets a new FirebaseApp, so the stand-ins built on it start empty there.
 */
public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp getInstance() {
        Application application = currentApplication();
        // Unlike Firebase, whose getInstance throws IllegalStateException when the default app was
        // never initialized, this stub always makes one here, even with a null context.
        if (instance == null || (application != null && instance.applicationContext != application)) {
            instance = new FirebaseApp(application);
        }
        return instance;
    }

    /** May be null outside an Android runtime. */
    public Context getApplicationContext() {
        return applicationContext;
    }

    // Real Firebase learns the context from its init ContentProvider; the stand-in asks the
    // framework for the current application instead.
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
