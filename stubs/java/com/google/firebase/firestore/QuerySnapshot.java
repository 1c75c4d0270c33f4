// Stand-in for com.google.firebase.firestore.QuerySnapshot (firebase-firestore): the result of a query, with its changes since the listener's last result.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {

    private final List<QueryDocumentSnapshot> documents;
    private final List<DocumentChange> changes;
    /**
     * Always false here; Firebase snapshots can report isFromCache() true when served from the
     * local cache.
     */
    private final SnapshotMetadata metadata = new SnapshotMetadata(false);

    QuerySnapshot(List<QueryDocumentSnapshot> documents, List<DocumentChange> changes) {
        this.documents = documents;
        this.changes = changes;
    }

    /** In query order. */
    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<DocumentSnapshot>(documents);
    }

    /** For a one-time get and a listener's first event, every document is ADDED. */
    public List<DocumentChange> getDocumentChanges() {
        return Collections.unmodifiableList(changes);
    }

    public int size() {
        return documents.size();
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return Collections.unmodifiableList(documents).iterator();
    }
}
