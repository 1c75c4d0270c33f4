// Stand-in for com.google.firebase.firestore.FirebaseFirestore (firebase-firestore): a small in-process document store with queries and snapshot listeners.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Documents live in memory for the life of the app process, keyed by their path
 * ("collection/doc/collection/doc"). Reads and writes run at once on the calling thread;
 * Task listeners and snapshot events reach the app on the main thread, as with Firebase.
 * Seen from the app, the store is the server: nothing comes from a cache and nothing stays
 * pending. BackendTriggers does what the project's server-side functions do on some writes.
 */
public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    private final FirebaseApp app;
    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<QueryListener> listeners = new ArrayList<>();

    private FirebaseFirestore(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseFirestore getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseFirestore(app);
        }
        return instance;
    }

    /** A path with an odd number of segments, e.g. "show" or "show/Users/records". */
    public CollectionReference collection(String collectionPath) {
        String path = checkPath(collectionPath);
        if (segmentCount(path) % 2 == 0) {
            throw new IllegalArgumentException("Invalid collection reference. Collection references must have an odd number of segments, but " + path + " has " + segmentCount(path));
        }
        return new CollectionReference(this, path);
    }

    /** A path with an even number of segments, e.g. "show/Anon-Users". */
    public DocumentReference document(String documentPath) {
        String path = checkPath(documentPath);
        if (segmentCount(path) % 2 != 0) {
            throw new IllegalArgumentException("Invalid document reference. Document references must have an even number of segments, but " + path + " has " + segmentCount(path));
        }
        return new DocumentReference(this, path);
    }

    // ---------------------------------------------------------------------------------------
    // Reads

    synchronized DocumentSnapshot readDocument(String path) {
        Map<String, Object> data = documents.get(path);
        return new DocumentSnapshot(this, path, data == null ? null : Values.copyMap(data));
    }

    synchronized QuerySnapshot runQuery(Query query) {
        List<QueryDocumentSnapshot> result = evaluate(query);
        List<DocumentChange> changes = new ArrayList<>();
        for (QueryDocumentSnapshot document : result) {
            changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
        }
        return new QuerySnapshot(result, changes);
    }

    private List<QueryDocumentSnapshot> evaluate(final Query query) {
        String prefix = query.collectionPath + "/";
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : documents.subMap(prefix, prefix + '\uffff').entrySet()) {
            if (entry.getKey().indexOf('/', prefix.length()) >= 0) {
                continue; // a document of a subcollection
            }
            if (matches(entry.getValue(), query)) {
                result.add(new QueryDocumentSnapshot(this, entry.getKey(), Values.copyMap(entry.getValue())));
            }
        }
        Collections.sort(result, new Comparator<QueryDocumentSnapshot>() {
            @Override
            public int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
                Query.Direction last = Query.Direction.ASCENDING;
                for (Query.Order order : query.orders) {
                    int c = Values.compare(Values.getField(a.rawData(), order.field), Values.getField(b.rawData(), order.field));
                    if (c != 0) {
                        return order.direction == Query.Direction.DESCENDING ? -c : c;
                    }
                    last = order.direction;
                }
                int c = a.getId().compareTo(b.getId());
                return last == Query.Direction.DESCENDING ? -c : c;
            }
        });
        if (query.limit > 0 && result.size() > query.limit) {
            result = new ArrayList<>(result.subList(0, (int) query.limit));
        }
        return result;
    }

    private static boolean matches(Map<String, Object> data, Query query) {
        for (Query.Order order : query.orders) {
            if (!Values.hasField(data, order.field)) {
                return false;
            }
        }
        for (Query.Filter filter : query.filters) {
            if (!Values.hasField(data, filter.field)) {
                return false;
            }
            Object value = Values.getField(data, filter.field);
            if (filter.arrayContains) {
                if (!(value instanceof List)) {
                    return false;
                }
                boolean found = false;
                for (Object item : (List<?>) value) {
                    if (Values.equal(item, filter.value)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return false;
                }
            } else if (!Values.equal(value, filter.value)) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------------------------------
    // Writes: each applies its change (and the backend's), then tells the listeners.

    synchronized void setDocument(String path, Map<String, Object> data, boolean merge) {
        // No security rules or document size limits are checked, so writes that Firebase's server
        // would refuse with PERMISSION_DENIED or INVALID_ARGUMENT are all stored here.
        Map<String, Object> values = Values.normalizeMap(data, new Date());
        Map<String, Object> existing = documents.get(path);
        if (merge && existing != null) {
            Values.deepMerge(existing, values);
        } else {
            documents.put(path, values);
        }
        BackendTriggers.onWrite(this, path, existing != null);
        notifyListeners();
    }

    /** False when the document does not exist. */
    synchronized boolean updateDocument(String path, Map<String, Object> data) {
        Map<String, Object> existing = documents.get(path);
        if (existing == null) {
            return false;
        }
        Date now = new Date();
        Map<String, Object> updated = Values.copyMap(existing);
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Values.setField(updated, entry.getKey(), Values.normalize(entry.getValue(), now));
        }
        documents.put(path, updated);
        BackendTriggers.onWrite(this, path, true);
        notifyListeners();
        return true;
    }

    synchronized void deleteDocument(String path) {
        if (documents.remove(path) != null) {
            BackendTriggers.onDelete(this, path);
            notifyListeners();
        }
    }

    /** For BackendTriggers: the stored map itself (changes to it are writes), or null. */
    Map<String, Object> storedDocument(String path) {
        return documents.get(path);
    }

    static String autoId() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------------------------------
    // Snapshot listeners

    private final class QueryListener implements ListenerRegistration {
        final Query query;
        final EventListener<QuerySnapshot> listener;
        List<QueryDocumentSnapshot> lastResult = new ArrayList<>();
        volatile boolean active = true;

        QueryListener(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }

        @Override
        public void remove() {
            active = false;
            synchronized (FirebaseFirestore.this) {
                listeners.remove(this);
            }
        }
    }

    synchronized ListenerRegistration addQueryListener(Query query, EventListener<QuerySnapshot> listener) {
        QueryListener queryListener = new QueryListener(query, listener);
        listeners.add(queryListener);
        List<QueryDocumentSnapshot> result = evaluate(query);
        List<DocumentChange> changes = new ArrayList<>();
        for (QueryDocumentSnapshot document : result) {
            changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
        }
        queryListener.lastResult = result;
        post(queryListener, new QuerySnapshot(result, changes));
        return queryListener;
    }

    private void notifyListeners() {
        for (QueryListener queryListener : new ArrayList<>(listeners)) {
            List<QueryDocumentSnapshot> result = evaluate(queryListener.query);
            List<DocumentChange> changes = diff(queryListener.lastResult, result);
            if (!changes.isEmpty()) {
                queryListener.lastResult = result;
                post(queryListener, new QuerySnapshot(result, changes));
            }
        }
    }

    /** Removals first, then additions and modifications in the order of the new result. */
    private static List<DocumentChange> diff(List<QueryDocumentSnapshot> before, List<QueryDocumentSnapshot> after) {
        Map<String, QueryDocumentSnapshot> old = new HashMap<>();
        for (QueryDocumentSnapshot document : before) {
            old.put(document.path(), document);
        }
        Set<String> now = new HashSet<>();
        for (QueryDocumentSnapshot document : after) {
            now.add(document.path());
        }
        List<DocumentChange> changes = new ArrayList<>();
        for (QueryDocumentSnapshot document : before) {
            if (!now.contains(document.path())) {
                changes.add(new DocumentChange(DocumentChange.Type.REMOVED, document));
            }
        }
        for (QueryDocumentSnapshot document : after) {
            QueryDocumentSnapshot previous = old.get(document.path());
            if (previous == null) {
                changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
            } else if (!Values.equal(previous.rawData(), document.rawData())) {
                changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, document));
            }
        }
        return changes;
    }

    private static void post(final QueryListener queryListener, final QuerySnapshot snapshot) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (queryListener.active) {
                    // The error argument is always null in this stub; Firebase can end a listener
                    // with an error such as PERMISSION_DENIED from security rules.
                    queryListener.listener.onEvent(snapshot, null);
                }
            }
        });
    }

    // ---------------------------------------------------------------------------------------

    private static String checkPath(String path) {
        if (path == null) {
            throw new NullPointerException("Provided path must not be null.");
        }
        String trimmed = path;
        while (trimmed.startsWith("/")) {
            trimmed = trimmed.substring(1);
        }
        while (trimmed.endsWith("/")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        if (trimmed.isEmpty() || trimmed.contains("//")) {
            throw new IllegalArgumentException("Invalid path (" + path + "). Paths must not contain // in them.");
        }
        return trimmed;
    }

    private static int segmentCount(String path) {
        return path.split("/").length;
    }
}
