// Stand-in for Realm Java (not served here): the data of one Realm file, kept in memory for the
// whole process. Each model class has a table of stored ("managed") objects; a Realm instance is a
// handle to the store. A write transaction belongs to one thread at a time (others wait for it);
// a snapshot taken when it begins serves to roll back and, at commit, to find the changed objects
// for the change listeners.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Keeps one store per path in a process-wide map, each holding per model class a table of rows and
 * a primary-key index that find rebuilds when a row's key no longer matches. Writes go through
 * upsert, which copies an object's fields into the stored object with the same key or into a new
 * instance, and stores linked objects the same way, once each per call. The methods that touch
 * state are synchronized on the store, so the wait in begin and the notifyAll in endTransaction
 * share one monitor. Commit compares the stored rows against the snapshot to collect the changed
 * ones, then returns the deliveries of watched results that report a change, for the caller to run
 * after the lock is released.
 */
final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();

    private final Map<Class<?>, Table> tables = new LinkedHashMap<>();
    private final IdentityHashMap<Object, Table> stored = new IdentityHashMap<>();
    private final ThreadLocal<Realm> instances = new ThreadLocal<>();
    private final List<RealmResults<?>> watchedResults = new ArrayList<>();
    private Thread writer;
    private Snapshot snapshot;
    private Set<Object> deletedInTransaction;
    private long version;

    private static final class Table {
        final ModelInfo info;
        final List<Object> rows = new ArrayList<>();
        final Map<Object, Object> byKey = new HashMap<>();

        Table(Class<?> type) {
            info = ModelInfo.of(type);
        }

        Object find(Object key) {
            Object found = byKey.get(key);
            if (found != null && !Objects.equals(info.keyOf(found), key)) {
                reindex();
                found = byKey.get(key);
            }
            return found;
        }

        void reindex() {
            byKey.clear();
            if (info.primaryKey != null) {
                for (Object row : rows) {
                    byKey.put(info.keyOf(row), row);
                }
            }
        }
    }

    /** The tables and every field value (and list content) of the stored objects at one time. */
    private static final class Snapshot {
        final Map<Table, Object[]> tables = new HashMap<>();
        final IdentityHashMap<Object, Object[]> values = new IdentityHashMap<>();
        final IdentityHashMap<Object, Object[]> lists = new IdentityHashMap<>();
    }

    /** A change listener and the Looper of the thread that registered it (null if it has none). */
    static final class Registration<T> {
        final RealmChangeListener<T> listener;
        final Looper looper;

        Registration(RealmChangeListener<T> listener) {
            this.listener = listener;
            this.looper = Looper.myLooper();
        }
    }

    static RealmStore forPath(String path) {
        synchronized (STORES) {
            return STORES.computeIfAbsent(path, p -> new RealmStore());
        }
    }

    /** Runs the task on the looper's thread, or at once when there is no looper. */
    static void deliver(Looper looper, Runnable task) {
        // With no looper the task runs at once on the calling thread, while Realm only notifies
        // change listeners through a thread's Looper.
        if (looper == null) {
            task.run();
        } else {
            new Handler(looper).post(task);
        }
    }

    static Set<Object> identitySet() {
        return Collections.newSetFromMap(new IdentityHashMap<>());
    }

    // ---- instances ----

    /** The calling thread's open instance (its open count raised), or a new one. */
    synchronized Realm instance() {
        Realm realm = instances.get();
        if (realm != null && !realm.closed) {
            realm.openCount++;
            return realm;
        }
        realm = new Realm(this, Thread.currentThread());
        instances.set(realm);
        return realm;
    }

    /** Lowers the open count; at zero the instance closes and its open transaction is cancelled. */
    synchronized void release(Realm realm) {
        if (realm.closed || --realm.openCount > 0) {
            return;
        }
        realm.closed = true;
        if (instances.get() == realm) {
            instances.remove();
        }
        if (writer == realm.owner) {
            restore(snapshot);
            endTransaction();
        }
    }

    synchronized void watch(RealmResults<?> results) {
        watchedResults.removeIf(r -> r == results);
        watchedResults.add(results);
    }

    // ---- transactions ----

    synchronized void begin() {
        Thread thread = Thread.currentThread();
        if (writer == thread) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        while (writer != null) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("Interrupted while waiting for a write transaction", e);
            }
        }
        writer = thread;
        deletedInTransaction = identitySet();
        snapshot = takeSnapshot();
    }

    synchronized boolean inTransaction() {
        return writer == Thread.currentThread();
    }

    void checkInTransaction() {
        if (!inTransaction()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    /** Commits, and returns the listener deliveries to run once the store is free. */
    List<Runnable> commit() {
        synchronized (this) {
            if (!inTransaction()) {
                throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
            }
            Set<Object> changed = changedSince(snapshot);
            // Unstored objects linked from changed ones are stored, as Realm does when the link
            // is set, and links to objects deleted in this transaction are dropped.
            Map<Object, Object> done = new IdentityHashMap<>();
            for (Object row : new ArrayList<>(changed)) {
                if (stored.containsKey(row)) {
                    upsert(row, done);
                }
            }
            // Links to objects deleted in this transaction are nulled or removed from lists only
            // here, at commit, so reads inside the transaction still see them, while Realm clears
            // such links as soon as the object is deleted.
            for (Object row : new ArrayList<>(stored.keySet())) {
                if (!snapshot.values.containsKey(row) || (!deletedInTransaction.isEmpty() && dropDeletedLinks(row))) {
                    changed.add(row);
                }
            }
            version++;
            endTransaction();
            List<Runnable> deliveries = new ArrayList<>();
            for (RealmResults<?> results : new ArrayList<>(watchedResults)) {
                if (!results.isValid()) {
                    watchedResults.removeIf(r -> r == results);
                } else if (results.changedSinceNotified(changed)) {
                    deliveries.addAll(results.changeDeliveries());
                }
            }
            return deliveries;
        }
    }

    synchronized void cancel() {
        if (!inTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        restore(snapshot);
        endTransaction();
    }

    private void endTransaction() {
        snapshot = null;
        deletedInTransaction = null;
        writer = null;
        notifyAll();
    }

    synchronized long version() {
        return version;
    }

    // ---- reading ----

    synchronized List<Object> rows(Class<?> type) {
        Table table = tables.get(type);
        return table == null ? new ArrayList<>() : new ArrayList<>(table.rows);
    }

    // ---- writing (the caller has checked the transaction) ----

    /** Stores a copy of an object, or copies it into the stored object with its primary key. */
    synchronized Object store(Object object) {
        return storeAll(Collections.singletonList(object)).get(0);
    }

    /** Stores each object as store() does; objects they share are stored once. */
    synchronized List<Object> storeAll(Collection<?> objects) {
        Map<Object, Object> done = new IdentityHashMap<>();
        List<Object> result = new ArrayList<>(objects.size());
        for (Object object : objects) {
            if (object == null) {
                throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
            }
            if (!stored.containsKey(object) && wasDeleted(object)) {
                throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted?");
            }
            result.add(upsert(object, done));
        }
        version++;
        return result;
    }

    synchronized void delete(Object object) {
        if (!stored.containsKey(object)) {
            if (wasDeleted(object)) {
                throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted?");
            }
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        deleteAll(Collections.singletonList(object));
    }

    synchronized void deleteAll(Collection<?> objects) {
        Map<Table, Set<Object>> gone = new HashMap<>();
        for (Object object : objects) {
            Table table = stored.remove(object);
            if (table != null) {
                gone.computeIfAbsent(table, t -> identitySet()).add(object);
                deletedInTransaction.add(object);
            }
        }
        for (Map.Entry<Table, Set<Object>> e : gone.entrySet()) {
            Table table = e.getKey();
            table.rows.removeIf(e.getValue()::contains);
            if (table.info.primaryKey != null) {
                for (Object object : e.getValue()) {
                    Object key = table.info.keyOf(object);
                    if (table.byKey.get(key) == object) {
                        table.byKey.remove(key);
                    }
                }
            }
        }
        version++;
    }

    synchronized void clear(Class<?> type) {
        Table table = tables.get(type);
        if (table != null) {
            deleteAll(new ArrayList<>(table.rows));
        }
    }

    synchronized void clearAll() {
        deleteAll(new ArrayList<>(stored.keySet()));
    }

    private Table table(Class<?> type) {
        return tables.computeIfAbsent(type, Table::new);
    }

    private void add(Table table, Object object) {
        table.rows.add(object);
        if (table.info.primaryKey != null) {
            table.byKey.put(table.info.keyOf(object), object);
        }
        stored.put(object, table);
        if (object instanceof RealmObject) {
            ((RealmObject) object).realmStore = this;
        }
    }

    private boolean wasDeleted(Object object) {
        return (deletedInTransaction != null && deletedInTransaction.contains(object))
                || (object instanceof RealmObject && ((RealmObject) object).realmStore == this);
    }

    private Object upsert(Object object, Map<Object, Object> done) {
        Object target = done.get(object);
        if (target != null) {
            return target;
        }
        if (stored.containsKey(object)) {
            done.put(object, object);
            copyFields(object, object, done);
            return object;
        }
        Table table = table(object.getClass());
        if (table.info.primaryKey != null) {
            target = table.find(table.info.keyOf(object));
        }
        if (target == null) {
            target = table.info.newInstance();
            if (table.info.primaryKey != null) {
                Field key = table.info.primaryKey;
                ModelInfo.set(key, target, ModelInfo.get(key, object));
            }
            add(table, target);
        }
        done.put(object, target);
        copyFields(object, target, done);
        return target;
    }

    /** A link to store: null for a deleted object, else the stored object. */
    private Object link(Object value, Map<Object, Object> done) {
        if (value == null || stored.containsKey(value)) {
            return value;
        }
        return wasDeleted(value) ? null : upsert(value, done);
    }

    /** Drops the links of a stored object to deleted objects; true if there were any. */
    private boolean dropDeletedLinks(Object row) {
        boolean dropped = false;
        for (Field f : stored.get(row).info.fields) {
            Object value = ModelInfo.get(f, row);
            if (value instanceof RealmList) {
                dropped |= ((List<?>) value).removeIf(item -> item instanceof RealmModel && !stored.containsKey(item)
                        && wasDeleted(item));
            } else if (value instanceof RealmModel && !stored.containsKey(value) && wasDeleted(value)) {
                ModelInfo.set(f, row, null);
                dropped = true;
            }
        }
        return dropped;
    }

    private void copyFields(Object from, Object to, Map<Object, Object> done) {
        for (Field f : ModelInfo.of(to.getClass()).fields) {
            Object value = ModelInfo.get(f, from);
            if (ModelInfo.isList(f)) {
                List<Object> items = new ArrayList<>();
                if (value != null) {
                    for (Object item : (List<?>) value) {
                        if (item instanceof RealmModel) {
                            Object linked = link(item, done);
                            if (linked != null) {
                                items.add(linked);
                            }
                        } else {
                            items.add(copyValue(item));
                        }
                    }
                }
                Object current = ModelInfo.get(f, to);
                @SuppressWarnings("unchecked")
                RealmList<Object> list = current instanceof RealmList ? (RealmList<Object>) current : new RealmList<>();
                if (!sameItems(list.toArray(), items)) {
                    list.clear();
                    list.addAll(items);
                }
                ModelInfo.set(f, to, list);
            } else if (value instanceof RealmModel) {
                Object linked = link(value, done);
                if (linked != value || from != to) {
                    ModelInfo.set(f, to, linked);
                }
            } else if (from != to) {
                ModelInfo.set(f, to, copyValue(value));
            }
        }
    }

    private static boolean sameItems(Object[] was, List<?> items) {
        if (was.length != items.size()) {
            return false;
        }
        for (int i = 0; i < was.length; i++) {
            Object a = was[i];
            Object b = items.get(i);
            if (a instanceof RealmModel || b instanceof RealmModel ? a != b : !Objects.equals(a, b)) {
                return false;
            }
        }
        return true;
    }

    private static Object copyValue(Object value) {
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        return value;
    }

    // ---- snapshots ----

    private Snapshot takeSnapshot() {
        Snapshot s = new Snapshot();
        for (Table table : tables.values()) {
            table.reindex();
            s.tables.put(table, table.rows.toArray());
            for (Object row : table.rows) {
                List<Field> fields = table.info.fields;
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = ModelInfo.get(fields.get(i), row);
                    if (values[i] instanceof RealmList) {
                        s.lists.put(values[i], ((List<?>) values[i]).toArray());
                    }
                }
                s.values.put(row, values);
            }
        }
        return s;
    }

    @SuppressWarnings("unchecked")
    private void restore(Snapshot s) {
        stored.clear();
        for (Table table : tables.values()) {
            table.rows.clear();
            Object[] rows = s.tables.get(table);
            if (rows != null) {
                table.rows.addAll(Arrays.asList(rows));
            }
            for (Object row : table.rows) {
                stored.put(row, table);
            }
        }
        for (Map.Entry<Object, Object[]> e : s.values.entrySet()) {
            List<Field> fields = ModelInfo.of(e.getKey().getClass()).fields;
            for (int i = 0; i < fields.size(); i++) {
                ModelInfo.set(fields.get(i), e.getKey(), e.getValue()[i]);
            }
        }
        for (Map.Entry<Object, Object[]> e : s.lists.entrySet()) {
            List<Object> list = (List<Object>) e.getKey();
            list.clear();
            list.addAll(Arrays.asList(e.getValue()));
        }
        for (Table table : tables.values()) {
            table.reindex();
        }
        version++;
    }

    /** The stored objects that are new or have other field values than in the snapshot. */
    private Set<Object> changedSince(Snapshot s) {
        Set<Object> changed = identitySet();
        for (Map.Entry<Object, Table> e : stored.entrySet()) {
            Object row = e.getKey();
            Object[] was = s.values.get(row);
            if (was == null) {
                changed.add(row);
                continue;
            }
            List<Field> fields = e.getValue().info.fields;
            for (int i = 0; i < was.length; i++) {
                Object now = ModelInfo.get(fields.get(i), row);
                boolean same;
                if (now instanceof RealmList || was[i] instanceof RealmList) {
                    Object[] items = was[i] == null ? null : s.lists.get(was[i]);
                    if (items == null) {
                        items = new Object[0];
                    }
                    same = sameItems(items, now == null ? Collections.emptyList() : (List<?>) now);
                } else if (now instanceof RealmModel || was[i] instanceof RealmModel) {
                    same = now == was[i];
                } else {
                    same = Objects.deepEquals(now, was[i]);
                }
                if (!same) {
                    changed.add(row);
                    break;
                }
            }
        }
        return changed;
    }
}
