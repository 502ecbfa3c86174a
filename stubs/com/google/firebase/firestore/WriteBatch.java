// Stand-in for com.google.firebase.firestore.WriteBatch (Firestore is not served here): writes
// taken at call time and applied together by commit(), or none if one fails.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Unlike Firestore's, this has no delete().
 */
public final class WriteBatch {
    private final List<Database.Write> writes = new ArrayList<>();
    private boolean committed;

    WriteBatch() {
    }

    public WriteBatch set(DocumentReference documentRef, Object data) {
        return add(Database.Write.set(documentRef, data));
    }

    public WriteBatch update(DocumentReference documentRef, Map<String, Object> data) {
        return add(Database.Write.update(documentRef, data));
    }

    /** Fails as a whole, for example when one update finds no document. */
    public Task<Void> commit() {
        checkNotCommitted();
        committed = true;
        return Database.INSTANCE.commitTask(writes);
    }

    private WriteBatch add(Database.Write write) {
        checkNotCommitted();
        writes.add(write);
        return this;
    }

    private void checkNotCommitted() {
        if (committed) {
            throw new IllegalStateException("A write batch can no longer be used after commit() has"
                    + " been called.");
        }
    }
}
