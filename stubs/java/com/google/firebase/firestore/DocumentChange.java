// Stand-in for com.google.firebase.firestore.DocumentChange (firebase-firestore): one document's change between two query results.
package com.google.firebase.firestore;

/**
 * Firebase's DocumentChange also gives getOldIndex and getNewIndex.
 */
public class DocumentChange {

    public enum Type {
        ADDED,
        MODIFIED,
        REMOVED
    }

    private final Type type;
    private final QueryDocumentSnapshot document;

    DocumentChange(Type type, QueryDocumentSnapshot document) {
        this.type = type;
        this.document = document;
    }

    public Type getType() {
        return type;
    }

    /** The new state; for REMOVED, the last state the query held. */
    public QueryDocumentSnapshot getDocument() {
        return document;
    }
}
