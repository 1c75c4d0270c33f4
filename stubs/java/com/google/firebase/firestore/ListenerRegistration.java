// Stand-in for com.google.firebase.firestore.ListenerRegistration (firebase-firestore): stops a snapshot listener.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    /** No event is delivered to the listener after this call, not even one already posted. */
    void remove();
}
