// Stand-in for com.google.firebase.firestore.DocumentSnapshot (firebase-firestore): a document's contents at one moment.
package com.google.firebase.firestore;

import java.util.Map;

/**
 * Every read hands out a fresh copy: maps come back as HashMap and arrays as ArrayList, numbers
 * as Long or Double and times as java.util.Date, and editing them changes neither this snapshot
 * nor the store.
 */
public class DocumentSnapshot {

    private final FirebaseFirestore firestore;
    private final String path;
    private final Map<String, Object> data;

    DocumentSnapshot(FirebaseFirestore firestore, String path, Map<String, Object> data) {
        this.firestore = firestore;
        this.path = path;
        this.data = data;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public DocumentReference getReference() {
        return new DocumentReference(firestore, path);
    }

    public boolean exists() {
        return data != null;
    }

    /** Null when the document does not exist. */
    public Map<String, Object> getData() {
        // Firebase hands out timestamp fields as com.google.firebase.Timestamp, not as Date.
        return data == null ? null : Values.copyMap(data);
    }

    /** A field by name or by dotted path ("a.b"); null when absent. */
    public Object get(String field) {
        return data == null ? null : Values.copy(Values.getField(data, field));
    }

    public boolean contains(String field) {
        return data != null && Values.hasField(data, field);
    }

    /**
     * The fields are set on a new instance (no-argument constructor) through its setters or
     * public fields whose names match; fields without one are skipped. Null when the document
     * does not exist.
     */
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : CustomClassMapper.convertToCustomClass(data, valueType);
    }

    Map<String, Object> rawData() {
        return data;
    }

    String path() {
        return path;
    }
}
