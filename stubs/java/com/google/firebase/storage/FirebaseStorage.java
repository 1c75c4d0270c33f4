// Stand-in for com.google.firebase.storage.FirebaseStorage (firebase-storage): a bucket kept as files under the app's cache.
package com.google.firebase.storage;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private final FirebaseApp app;

    private FirebaseStorage(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseStorage getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseStorage(app);
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** Where the objects of this bucket are kept: {cache}/firebase-storage/{object path}. */
    File bucketDir() {
        Context context = app.getApplicationContext();
        File base = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        // Objects are files on the device here, so clearing the app cache loses them, unlike a
        // cloud bucket.
        return new File(base, "firebase-storage");
    }
}
