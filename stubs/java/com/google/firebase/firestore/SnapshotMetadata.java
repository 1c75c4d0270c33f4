// Stand-in for com.google.firebase.firestore.SnapshotMetadata (firebase-firestore): where a snapshot came from.
package com.google.firebase.firestore;

public class SnapshotMetadata {

    private final boolean fromCache;

    SnapshotMetadata(boolean fromCache) {
        this.fromCache = fromCache;
    }

    /** The in-process store is the server, so its answers never come from a cache. */
    public boolean isFromCache() {
        return fromCache;
    }
}
