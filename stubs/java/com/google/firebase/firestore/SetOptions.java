// Stand-in for com.google.firebase.firestore.SetOptions (firebase-firestore): set() that merges into the stored document.
package com.google.firebase.firestore;

public final class SetOptions {

    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {
    }

    /** Fields not named in the data are kept; nested maps are merged field by field. */
    public static SetOptions merge() {
        return MERGE;
    }
}
