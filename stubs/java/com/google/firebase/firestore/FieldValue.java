// Stand-in for com.google.firebase.firestore.FieldValue (firebase-firestore): write-time sentinels.
package com.google.firebase.firestore;

/**
 * Firebase also has delete, increment, arrayUnion and arrayRemove.
 */
public final class FieldValue {

    private static final FieldValue SERVER_TIMESTAMP = new FieldValue();

    private FieldValue() {
    }

    /**
     * Replaced by the time of the write when the write is applied; it is read back as a
     * java.util.Date (one time for all the sentinels of one write).
     */
    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }

    static boolean isServerTimestamp(Object value) {
        return value == SERVER_TIMESTAMP;
    }
}
