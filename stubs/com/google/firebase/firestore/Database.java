// Part of the stand-in for Cloud Firestore (not served here): the documents of the process, kept
// in memory by path, the atomic application of writes, and the snapshot listeners, which get their
// changes posted to the main Looper after every write.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

final class Database {
    static final Database INSTANCE = new Database();

    /** Document path to fields; fields maps are replaced on each write, never changed in place. */
    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Watch> watches = new ArrayList<>();

    private Database() {
    }

    /** The stored fields of a document, or null when it does not exist. */
    synchronized Map<String, Object> read(String path) {
        return documents.get(path);
    }

    /** The documents directly in a collection, by id. */
    synchronized Map<String, Map<String, Object>> readCollection(String collectionPath) {
        Map<String, Map<String, Object>> result = new LinkedHashMap<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> entry
                : documents.subMap(prefix, prefix + Character.MAX_VALUE).entrySet()) {
            String id = entry.getKey().substring(prefix.length());
            if (id.indexOf('/') < 0) {
                result.put(id, entry.getValue());
            }
        }
        return result;
    }

    /**
     * Applies the writes all together, or none of them when one fails (an update of a missing
     * document); server timestamps get the time of this call.
     */
    synchronized void commit(List<Write> writes) throws FirebaseFirestoreException {
        // Listeners see this time at once, while Firestore's local snapshots show null for a
        // pending server timestamp until the server answers.
        Date now = new Date();
        Map<String, Map<String, Object>> staged = new LinkedHashMap<>();
        for (Write write : writes) {
            Map<String, Object> current = staged.containsKey(write.path)
                    ? staged.get(write.path) : documents.get(write.path);
            Map<String, Object> next;
            if (write.kind == Write.Kind.SET) {
                next = resolved(write.fields, now);
            } else {
                if (current == null) {
                    throw new FirebaseFirestoreException("No document to update: " + write.path);
                }
                next = copied(current);
                for (Map.Entry<List<String>, Object> entry : write.updates.entrySet()) {
                    DataMapper.setAt(next, entry.getKey(), DataMapper.resolve(entry.getValue(), now));
                }
            }
            staged.put(write.path, next);
        }
        documents.putAll(staged);
        for (Watch watch : new ArrayList<>(watches)) {
            watch.refresh();
        }
    }

    /** commit() as a task, complete when this returns. */
    Task<Void> commitTask(List<Write> writes) {
        try {
            commit(writes);
            return Tasks.forResult(null);
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        }
    }

    /** Registers a watch and posts its first snapshot with the current state. */
    synchronized ListenerRegistration watch(Watch watch) {
        watches.add(watch);
        watch.refresh();
        return watch;
    }

    private synchronized void unwatch(Watch watch) {
        watches.remove(watch);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> resolved(Map<String, Object> fields, Date now) {
        return (Map<String, Object>) DataMapper.resolve(fields, now);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> copied(Map<String, Object> fields) {
        return (Map<String, Object>) DataMapper.copy(fields);
    }

    /** One write of a batch, a transaction or a single call, with its data taken at call time. */
    static final class Write {
        enum Kind { SET, UPDATE }

        final Kind kind;
        final String path;
        final Map<String, Object> fields;
        final Map<List<String>, Object> updates;

        private Write(Kind kind, String path, Map<String, Object> fields,
                      Map<List<String>, Object> updates) {
            this.kind = kind;
            this.path = path;
            this.fields = fields;
            this.updates = updates;
        }

        static Write set(DocumentReference ref, Object data) {
            return new Write(Kind.SET, ref.getPath(), DataMapper.encodeDocument(data), null);
        }

        /** Keys are field paths ("a.b" sets b inside map a). */
        static Write update(DocumentReference ref, Map<String, Object> data) {
            Map<List<String>, Object> updates = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                updates.put(DataMapper.fieldPath(entry.getKey()), DataMapper.encode(entry.getValue()));
            }
            return new Write(Kind.UPDATE, ref.getPath(), null, updates);
        }
    }

    /** A snapshot listener: keeps what it last reported and posts what changed since. */
    abstract static class Watch implements ListenerRegistration {
        private volatile boolean active = true;

        /** Called with the database locked, at registration and after each commit. */
        abstract void refresh();

        void post(Runnable delivery) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (active) {
                    delivery.run();
                }
            });
        }

        @Override
        public void remove() {
            active = false;
            INSTANCE.unwatch(this);
        }
    }

    static final class DocumentWatch extends Watch {
        private final DocumentReference ref;
        private final EventListener<DocumentSnapshot> listener;
        private boolean delivered;
        private Map<String, Object> last;

        DocumentWatch(DocumentReference ref, EventListener<DocumentSnapshot> listener) {
            this.ref = ref;
            this.listener = listener;
        }

        @Override
        void refresh() {
            Map<String, Object> now = INSTANCE.read(ref.getPath());
            if (delivered && Objects.equals(now, last)) {
                return;
            }
            delivered = true;
            last = now;
            DocumentSnapshot snapshot = new DocumentSnapshot(ref, now);
            post(() -> listener.onEvent(snapshot, null));
        }
    }

    static final class QueryWatch extends Watch {
        private final Query query;
        private final EventListener<QuerySnapshot> listener;
        private boolean delivered;
        private List<QueryDocumentSnapshot> last = new ArrayList<>();

        QueryWatch(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }

        /** Changes: REMOVED first, then ADDED and MODIFIED in result order. */
        @Override
        void refresh() {
            List<QueryDocumentSnapshot> now = query.evaluate();
            Map<String, QueryDocumentSnapshot> before = new HashMap<>();
            for (QueryDocumentSnapshot document : last) {
                before.put(document.getId(), document);
            }
            Map<String, QueryDocumentSnapshot> after = new HashMap<>();
            for (QueryDocumentSnapshot document : now) {
                after.put(document.getId(), document);
            }
            List<DocumentChange> changes = new ArrayList<>();
            for (QueryDocumentSnapshot document : last) {
                if (!after.containsKey(document.getId())) {
                    changes.add(new DocumentChange(DocumentChange.Type.REMOVED, document));
                }
            }
            for (QueryDocumentSnapshot document : now) {
                QueryDocumentSnapshot old = before.get(document.getId());
                if (old == null) {
                    changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
                } else if (!old.fields().equals(document.fields())) {
                    changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, document));
                }
            }
            if (delivered && changes.isEmpty()) {
                return;
            }
            delivered = true;
            last = now;
            QuerySnapshot snapshot = new QuerySnapshot(now, changes);
            post(() -> listener.onEvent(snapshot, null));
        }
    }
}
