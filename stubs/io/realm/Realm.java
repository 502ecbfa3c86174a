// Stand-in for Realm Java (not served here; its native code can't load on the JVM): a handle to
// an in-memory store (RealmStore) of one configuration, shared by the whole process. As in Realm,
// getDefaultInstance gives each thread one instance, counted, that closes with its last close();
// writes need a write transaction on the calling thread. executeTransactionAsync runs at once on
// the calling thread, then delivers its callbacks through that thread's Looper when it has one.
// Threads are not checked.
package io.realm;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class Realm {

    private static File filesDir;
    private static RealmConfiguration defaultConfiguration;

    final RealmStore store;
    final Thread owner;
    int openCount = 1;
    boolean closed;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    Realm(RealmStore store, Thread owner) {
        this.store = store;
        this.owner = owner;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        filesDir = context.getFilesDir();
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    static synchronized File filesDir() {
        if (filesDir == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
        return filesDir;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return RealmStore.forPath(configuration.path()).instance();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz, null);
    }

    // ---- transactions ----

    public void beginTransaction() {
        checkOpen();
        store.begin();
    }

    public void commitTransaction() {
        checkOpen();
        for (Runnable delivery : store.commit()) {
            delivery.run();
        }
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            if (store.inTransaction()) {
                commitTransaction();
            }
        } catch (Throwable e) {
            if (store.inTransaction()) {
                store.cancel();
            }
            throw Realm.<RuntimeException>rethrow(e);
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    /**
     * Nothing comes back here, while each of Realm's overloads returns a RealmAsyncTask that can
     * cancel the transaction.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
                                        Transaction.OnError onError) {
        Looper looper = Looper.myLooper();
        try {
            executeTransaction(transaction);
        } catch (Throwable e) {
            if (onError == null) {
                throw Realm.<RuntimeException>rethrow(e);
            }
            RealmStore.deliver(looper, () -> onError.onError(e));
            return;
        }
        if (onSuccess != null) {
            RealmStore.deliver(looper, onSuccess::onSuccess);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable e) throws T {
        throw (T) e;
    }

    // ---- writes ----

    /** Stores a copy of the object, or copies it into the stored object with its primary key. */
    public void insertOrUpdate(RealmModel object) {
        checkWrite();
        store.store(object);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        checkWrite();
        store.storeAll(new ArrayList<>(objects));
    }

    /** Like insertOrUpdate, for a class with a @PrimaryKey; returns the stored object. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkWrite();
        // A null object passes this check and goes on to the store; Realm throws
        // IllegalArgumentException for it.
        if (object != null && ModelInfo.of(object.getClass()).primaryKey == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: "
                    + object.getClass().getSimpleName());
        }
        return (E) store.store(object);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkWrite();
        store.clear(clazz);
    }

    public void deleteAll() {
        checkWrite();
        store.clearAll();
    }

    // ---- life and listeners ----

    public void close() {
        store.release(this);
    }

    public boolean isClosed() {
        synchronized (store) {
            return closed;
        }
    }

    void checkOpen() {
        if (isClosed()) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkWrite() {
        checkOpen();
        store.checkInTransaction();
    }
}
