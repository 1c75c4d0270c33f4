// Stand-in for com.google.firebase.firestore.Query (firebase-firestore): filters, order and limit over one collection.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each method returns a new query. Results follow the orderBy clauses (a document that lacks an
 * ordered field is left out, as in Firestore), then the document id.
 */
public class Query {

    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    static final class Filter {
        final String field;
        final boolean arrayContains;
        final Object value;

        Filter(String field, boolean arrayContains, Object value) {
            this.field = field;
            this.arrayContains = arrayContains;
            this.value = value;
        }
    }

    static final class Order {
        final String field;
        final Direction direction;

        Order(String field, Direction direction) {
            this.field = field;
            this.direction = direction;
        }
    }

    final FirebaseFirestore firestore;
    final String collectionPath;
    final List<Filter> filters;
    final List<Order> orders;
    final long limit;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, Collections.<Filter>emptyList(), Collections.<Order>emptyList(), -1);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<Filter> filters, List<Order> orders, long limit) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
    }

    /** Equality as Firestore has it: 1 equals 1.0, and a list equals a list with the same items in the same order. */
    public Query whereEqualTo(String field, Object value) {
        return withFilter(new Filter(field, false, Values.normalize(value, null)));
    }

    /** Documents whose field is an array holding the value. */
    public Query whereArrayContains(String field, Object value) {
        return withFilter(new Filter(field, true, Values.normalize(value, null)));
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        List<Order> newOrders = new ArrayList<>(orders);
        newOrders.add(new Order(field, direction));
        return new Query(firestore, collectionPath, filters, newOrders, limit);
    }

    public Query limit(long limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid. Limit must be positive.");
        }
        return new Query(firestore, collectionPath, filters, orders, limit);
    }

    public Task<QuerySnapshot> get() {
        TaskCompletionSource<QuerySnapshot> source = new TaskCompletionSource<>();
        // The query runs at once, so the task is already complete when returned; Firebase's get()
        // returns a pending task that finishes later.
        source.setResult(firestore.runQuery(this));
        return source.getTask();
    }

    /**
     * The first event (posted to the main thread, like all events) holds the current result with
     * every document ADDED; later writes that change the result post one event each, with their
     * ADDED, MODIFIED and REMOVED changes.
     */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.addQueryListener(this, listener);
    }

    private Query withFilter(Filter filter) {
        List<Filter> newFilters = new ArrayList<>(filters);
        newFilters.add(filter);
        return new Query(firestore, collectionPath, newFilters, orders, limit);
    }
}
