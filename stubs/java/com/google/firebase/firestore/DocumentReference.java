// Stand-in for com.google.firebase.firestore.DocumentReference (firebase-firestore): a document by path, with its writes.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes are applied at once; their Tasks then complete and listeners are told on the main
 * thread. Values may be null, String, Boolean, any Number (kept as Long or Double), Date, List,
 * Map, a DocumentReference or FieldValue.serverTimestamp().
 */
public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** No leading slash, e.g. "show/Private-Messages/Threads/abc". */
    public String getPath() {
        return path;
    }

    public CollectionReference collection(String collectionPath) {
        return firestore.collection(path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        TaskCompletionSource<DocumentSnapshot> source = new TaskCompletionSource<>();
        source.setResult(firestore.readDocument(path));
        return source.getTask();
    }

    /** Replaces the document, or creates it. */
    public Task<Void> set(Map<String, Object> data) {
        return write(data, false);
    }

    /** With SetOptions.merge(), only the given fields change (nested maps merged). */
    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        // Any SetOptions counts as a full merge here; Firebase's SetOptions.mergeFields limits the
        // merge to the named fields, which this stub ignores.
        return write(data, options != null);
    }

    /**
     * Keys are field paths: "a.b" changes field b inside map a. Fails with NOT_FOUND when the
     * document does not exist.
     */
    public Task<Void> update(Map<String, Object> data) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        try {
            if (firestore.updateDocument(path, data)) {
                source.setResult(null);
            } else {
                source.setException(new FirebaseFirestoreException("No document to update: " + path,
                        FirebaseFirestoreException.Code.NOT_FOUND));
            }
        } catch (IllegalArgumentException e) {
            // Firebase throws IllegalArgumentException for unsupported data from the call itself;
            // here it becomes a Task failed with INVALID_ARGUMENT.
            source.setException(new FirebaseFirestoreException(e.getMessage(), FirebaseFirestoreException.Code.INVALID_ARGUMENT));
        }
        return source.getTask();
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        if (moreFieldsAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Missing value in call to update(). There must be an even number of arguments that alternate between field names and values");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(field, value);
        for (int i = 0; i < moreFieldsAndValues.length; i += 2) {
            data.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return update(data);
    }

    /** Deleting a missing document succeeds; subcollections are left as they are. */
    public Task<Void> delete() {
        firestore.deleteDocument(path);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    private Task<Void> write(Map<String, Object> data, boolean merge) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        try {
            firestore.setDocument(path, data, merge);
            source.setResult(null);
        } catch (IllegalArgumentException e) {
            source.setException(new FirebaseFirestoreException(e.getMessage(), FirebaseFirestoreException.Code.INVALID_ARGUMENT));
        }
        return source.getTask();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference && ((DocumentReference) o).path.equals(path)
                && ((DocumentReference) o).firestore == firestore;
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
