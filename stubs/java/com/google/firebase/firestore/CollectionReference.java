// Stand-in for com.google.firebase.firestore.CollectionReference (firebase-firestore): a collection by path.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public String getId() {
        return collectionPath.substring(collectionPath.lastIndexOf('/') + 1);
    }

    /** No leading slash, e.g. "show/Users/records". */
    public String getPath() {
        return collectionPath;
    }

    /** A relative path: a document id, or "id/sub/id2". */
    public DocumentReference document(String documentPath) {
        return firestore.document(collectionPath + "/" + documentPath);
    }

    /** Writes the data to a new document with a generated 20-character id. */
    public Task<DocumentReference> add(Map<String, Object> data) {
        final DocumentReference reference = firestore.document(collectionPath + "/" + FirebaseFirestore.autoId());
        TaskCompletionSource<DocumentReference> source = new TaskCompletionSource<>();
        try {
            firestore.setDocument(reference.getPath(), data, false);
            source.setResult(reference);
        } catch (IllegalArgumentException e) {
            // Firebase throws the IllegalArgumentException for unsupported data from add itself;
            // this stub returns a Task failed with INVALID_ARGUMENT instead.
            source.setException(new FirebaseFirestoreException(e.getMessage(), FirebaseFirestoreException.Code.INVALID_ARGUMENT));
        }
        return source.getTask();
    }
}
