// Stand-in for Realm Java (not served here): the live, read-only list of a query's objects. It runs
// its query again when the store has changed since it was last read; iterators walk a copy, as
// Realm's do, so deleting while iterating is safe. Change listeners are called after commits that
// changed its objects or their fields.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public class RealmResults<E> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> type;
    private final RealmQuery<E> query;
    private final List<RealmStore.Registration<RealmResults<E>>> listeners = new ArrayList<>();
    private volatile Rows<E> rows;
    private List<E> notified;

    private static final class Rows<E> {
        final long version;
        final List<E> list;

        Rows(long version, List<E> list) {
            this.version = version;
            this.list = list;
        }
    }

    RealmResults(Realm realm, Class<E> type, RealmQuery<E> query) {
        this.realm = realm;
        this.type = type;
        this.query = query;
    }

    /** The current objects, found again when the store has changed. */
    List<E> snapshot() {
        // Unlike Realm, which throws when the Realm is closed or used from another thread, this
        // reads again after any store change, from any thread, even after close.
        Rows<E> current = rows;
        long version = realm.store.version();
        if (current == null || current.version != version) {
            current = new Rows<>(version, Collections.unmodifiableList(query.evaluate()));
            rows = current;
        }
        return current.list;
    }

    @Override
    public E get(int index) {
        return snapshot().get(index);
    }

    @Override
    public int size() {
        return snapshot().size();
    }

    @Override
    public Iterator<E> iterator() {
        return snapshot().iterator();
    }

    @Override
    public ListIterator<E> listIterator(int index) {
        return snapshot().listIterator(index);
    }

    /** A query over these results. */
    public RealmQuery<E> where() {
        realm.checkOpen();
        return new RealmQuery<>(realm, type, this);
    }

    public E first() {
        List<E> list = snapshot();
        if (list.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return list.get(0);
    }

    /** Deletes these objects from the store; true if there were any. */
    public boolean deleteAllFromRealm() {
        realm.checkOpen();
        realm.store.checkInTransaction();
        List<E> list = snapshot();
        if (list.isEmpty()) {
            return false;
        }
        realm.store.deleteAll(list);
        return true;
    }

    public boolean isValid() {
        return !realm.isClosed();
    }

    /**
     * Realm throws on a thread without a Looper; this stub accepts the listener there.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        realm.checkOpen();
        synchronized (realm.store) {
            if (listeners.isEmpty()) {
                notified = new ArrayList<>(snapshot());
            }
            listeners.add(new RealmStore.Registration<>(listener));
            realm.store.watch(this);
        }
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        synchronized (realm.store) {
            listeners.removeIf(r -> r.listener == listener);
        }
    }

    /** Whether the objects or their fields differ from the last check; called at a commit. */
    boolean changedSinceNotified(Set<Object> changedObjects) {
        List<E> now = snapshot();
        boolean changed = now.size() != notified.size();
        for (int i = 0; i < now.size() && !changed; i++) {
            changed = now.get(i) != notified.get(i) || changedObjects.contains(now.get(i));
        }
        notified = new ArrayList<>(now);
        return changed;
    }

    /** One delivery per listener; called by the store after a commit. */
    List<Runnable> changeDeliveries() {
        List<Runnable> deliveries = new ArrayList<>();
        for (RealmStore.Registration<RealmResults<E>> r : listeners) {
            deliveries.add(() -> RealmStore.deliver(r.looper, () -> {
                boolean registered;
                synchronized (realm.store) {
                    registered = listeners.contains(r);
                }
                if (registered && isValid()) {
                    r.listener.onChange(this);
                }
            }));
        }
        return deliveries;
    }
}
