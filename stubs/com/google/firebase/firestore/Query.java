// Stand-in for Firebase Cloud Firestore (not served here): filters, orders and limits the in-memory documents of one collection.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    private interface Filter {
        boolean matches(Map<String, Object> data);
    }

    final String path;
    private final List<Filter> filters = new ArrayList<>();
    private final List<String> orderFields = new ArrayList<>();
    private final List<Direction> orderDirections = new ArrayList<>();
    private long limit = Long.MAX_VALUE;

    Query(String path) {
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(path);
        query.filters.addAll(filters);
        query.orderFields.addAll(orderFields);
        query.orderDirections.addAll(orderDirections);
        query.limit = limit;
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, value, 0);
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return where(field, value, 1);
    }

    public Query whereLessThanOrEqualTo(String field, Object value) {
        return where(field, value, -1);
    }

    // Keeps documents whose field has the value's type and compares to it as equal or with the given sign.
    private Query where(final String field, final Object value, final int sign) {
        Query query = copy();
        query.filters.add(new Filter() {
            @Override
            public boolean matches(Map<String, Object> data) {
                if (!data.containsKey(field) || rank(data.get(field)) != rank(value)) return false;
                int c = Integer.signum(compare(data.get(field), value));
                return c == 0 || c == sign;
            }
        });
        return query;
    }

    /** Like Firestore, leaves out documents that lack the field. */
    public Query orderBy(final String field, Direction direction) {
        Query query = copy();
        query.filters.add(new Filter() {
            @Override
            public boolean matches(Map<String, Object> data) {
                return data.containsKey(field);
            }
        });
        query.orderFields.add(field);
        query.orderDirections.add(direction);
        return query;
    }

    /**
     * Any limit is accepted here, 0 giving an empty result, while Firestore throws
     * IllegalArgumentException for a limit that is not positive.
     */
    public Query limit(long limit) {
        Query query = copy();
        query.limit = limit;
        return query;
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documents = find();
        return Tasks.forResult(new QuerySnapshot(documents, changes(documents, new HashMap<String, Map<String, Object>>())));
    }

    /**
     * Delivers the current result at once and again after each change to this collection that
     * changes the result; getDocumentChanges() then lists the documents added, changed or removed.
     * Delivery goes through a real Task, so listeners run on the main thread.
     */
    public void addSnapshotListener(final EventListener<QuerySnapshot> listener) {
        final Runnable delivery = new Runnable() {
            private Map<String, Map<String, Object>> last;

            @Override
            public synchronized void run() {
                List<QueryDocumentSnapshot> documents = find();
                List<DocumentChange> changes = changes(documents, last == null ? new HashMap<String, Map<String, Object>>() : last);
                if (last != null && changes.isEmpty()) return;
                last = new HashMap<>();
                for (QueryDocumentSnapshot document : documents) last.put(document.getId(), document.data);
                Tasks.forResult(new QuerySnapshot(documents, changes)).addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot snapshot) {
                        listener.onEvent(snapshot, null);
                    }
                });
            }
        };
        // The listener stays registered for the life of the process: this method returns nothing,
        // while Firestore's addSnapshotListener returns a ListenerRegistration whose remove()
        // stops delivery.
        FirebaseFirestore.listeners(path).add(delivery);
        delivery.run();
    }

    private List<QueryDocumentSnapshot> find() {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        synchronized (FirebaseFirestore.STORE) {
            next:
            for (Map.Entry<String, Map<String, Object>> entry : FirebaseFirestore.documents(path).entrySet()) {
                for (Filter filter : filters) if (!filter.matches(entry.getValue())) continue next;
                documents.add(new QueryDocumentSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        Collections.sort(documents, new Comparator<QueryDocumentSnapshot>() {
            @Override
            public int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
                boolean descending = false;
                for (int i = 0; i < orderFields.size(); i++) {
                    descending = orderDirections.get(i) == Direction.DESCENDING;
                    int c = Query.compare(a.data.get(orderFields.get(i)), b.data.get(orderFields.get(i)));
                    if (c != 0) return descending ? -c : c;
                }
                int c = a.getId().compareTo(b.getId()); // then by document id, in the last order's direction
                return descending ? -c : c;
            }
        });
        return documents.size() > limit ? new ArrayList<>(documents.subList(0, (int) limit)) : documents;
    }

    // The documents added or changed since `last` (in result order), then those no longer in the result.
    private static List<DocumentChange> changes(List<QueryDocumentSnapshot> documents, Map<String, Map<String, Object>> last) {
        List<DocumentChange> changes = new ArrayList<>();
        Map<String, Map<String, Object>> gone = new HashMap<>(last);
        for (QueryDocumentSnapshot document : documents) {
            if (gone.remove(document.getId()) != document.data) changes.add(new DocumentChange(document));
        }
        for (Map.Entry<String, Map<String, Object>> entry : gone.entrySet()) {
            changes.add(new DocumentChange(new QueryDocumentSnapshot(entry.getKey(), entry.getValue())));
        }
        return changes;
    }

    // Firestore's order of value types: null, booleans, numbers (by value), dates (by time), strings, other.
    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof Date) return 3;
        if (value instanceof String) return 4;
        return 5;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        // Values of other types, such as lists or maps, all compare as equal here, so a where
        // filter with one matches every document holding such a value, while Firestore compares
        // arrays and maps by their content.
        if (c != 0 || a == null || rank(a) == 5) return c;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return ((Comparable) a).compareTo(b);
    }
}
