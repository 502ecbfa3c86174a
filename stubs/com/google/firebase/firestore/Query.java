// Stand-in for com.google.firebase.firestore.Query (Firestore is not served here): a query of one
// collection of the in-memory database: equality filters on field paths, ordering, a start cursor
// and a limit. Without orderBy, documents come by id.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction {
        ASCENDING, DESCENDING
    }

    private final String collectionPath;
    private final List<Filter> filters;
    private final List<Order> orders;
    private final Long limit;
    private final Cursor startAfter;

    Query(String collectionPath) {
        this(collectionPath, Collections.emptyList(), Collections.emptyList(), null, null);
    }

    private Query(String collectionPath, List<Filter> filters, List<Order> orders, Long limit,
                  Cursor startAfter) {
        this.collectionPath = collectionPath;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
        this.startAfter = startAfter;
    }

    /** Documents whose value at the field path (such as "members.uid") equals the value. */
    public Query whereEqualTo(String field, Object value) {
        List<Filter> more = new ArrayList<>(filters);
        more.add(new Filter(DataMapper.fieldPath(field), DataMapper.encode(value)));
        return new Query(collectionPath, more, orders, limit, startAfter);
    }

    /** Ordered by the field, ascending; documents without the field are left out. */
    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    /**
     * Firestore rejects orderBy after startAfter(), but this stub accepts it, and the cursor then
     * compares only the orders it was built with, followed by the document id.
     */
    public Query orderBy(String field, Direction direction) {
        List<Order> more = new ArrayList<>(orders);
        more.add(new Order(DataMapper.fieldPath(field), direction));
        return new Query(collectionPath, filters, more, limit, startAfter);
    }

    public Query limit(long limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Invalid Query. Query limit (" + limit
                    + ") is invalid. Limit must be positive.");
        }
        return new Query(collectionPath, filters, orders, limit, startAfter);
    }

    /** Starts after this document in the query's order. */
    public Query startAfter(DocumentSnapshot snapshot) {
        if (!snapshot.exists()) {
            throw new IllegalArgumentException("Can't use a DocumentSnapshot that doesn't exist for"
                    + " startAfter().");
        }
        List<Object> values = new ArrayList<>();
        for (Order order : orders) {
            Object value = snapshot.value(order.path);
            if (value == DataMapper.ABSENT) {
                throw new IllegalArgumentException("Invalid query. The document has no field '"
                        + String.join(".", order.path) + "' used by orderBy.");
            }
            values.add(value);
        }
        return new Query(collectionPath, filters, orders, limit,
                new Cursor(values, snapshot.getId()));
    }

    /** The current result, every document as ADDED. */
    public Task<QuerySnapshot> get() {
        // The task is already complete when returned, unlike Firestore, whose get() finishes later
        // after a server or cache read.
        List<QueryDocumentSnapshot> documents = evaluate();
        List<DocumentChange> changes = new ArrayList<>();
        for (QueryDocumentSnapshot document : documents) {
            changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
        }
        return Tasks.forResult(new QuerySnapshot(documents, changes));
    }

    /**
     * The listener gets the current result on the main thread (every document as ADDED), then the
     * changes of every write that changes the result.
     */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return Database.INSTANCE.watch(new Database.QueryWatch(this, listener));
    }

    List<QueryDocumentSnapshot> evaluate() {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry
                : Database.INSTANCE.readCollection(collectionPath).entrySet()) {
            QueryDocumentSnapshot document = new QueryDocumentSnapshot(
                    new DocumentReference(collectionPath + "/" + entry.getKey()), entry.getValue());
            if (matches(document)) {
                result.add(document);
            }
        }
        result.sort(this::compare);
        if (startAfter != null) {
            result.removeIf(document -> compareToCursor(document) <= 0);
        }
        if (limit != null && result.size() > limit) {
            result = new ArrayList<>(result.subList(0, limit.intValue()));
        }
        return result;
    }

    private boolean matches(DocumentSnapshot document) {
        for (Filter filter : filters) {
            Object value = document.value(filter.path);
            if (value == DataMapper.ABSENT || DataMapper.compare(value, filter.value) != 0) {
                return false;
            }
        }
        for (Order order : orders) {
            if (document.value(order.path) == DataMapper.ABSENT) {
                return false;
            }
        }
        return true;
    }

    private int compare(DocumentSnapshot a, DocumentSnapshot b) {
        for (Order order : orders) {
            int c = DataMapper.compare(a.value(order.path), b.value(order.path));
            if (c != 0) {
                return order.direction == Direction.DESCENDING ? -c : c;
            }
        }
        return byId(a.getId().compareTo(b.getId()));
    }

    private int compareToCursor(DocumentSnapshot document) {
        for (int i = 0; i < startAfter.values.size(); i++) {
            Order order = orders.get(i);
            int c = DataMapper.compare(document.value(order.path), startAfter.values.get(i));
            if (c != 0) {
                return order.direction == Direction.DESCENDING ? -c : c;
            }
        }
        return byId(document.getId().compareTo(startAfter.id));
    }

    /** Documents with equal order values come by id, in the direction of the last orderBy. */
    private int byId(int c) {
        boolean descending = !orders.isEmpty()
                && orders.get(orders.size() - 1).direction == Direction.DESCENDING;
        return descending ? -c : c;
    }

    private static final class Filter {
        final List<String> path;
        final Object value;

        Filter(List<String> path, Object value) {
            this.path = path;
            this.value = value;
        }
    }

    private static final class Order {
        final List<String> path;
        final Direction direction;

        Order(List<String> path, Direction direction) {
            this.path = path;
            this.direction = direction;
        }
    }

    private static final class Cursor {
        final List<Object> values;
        final String id;

        Cursor(List<Object> values, String id) {
            this.values = values;
            this.id = id;
        }
    }
}
