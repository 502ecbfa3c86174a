// Stand-in for com.google.firebase.firestore.Transaction (Firestore is not served here): writes
// to the in-memory database, applied together when the transaction function returns.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Unlike Firestore's, this offers no get() or delete().
 */
public final class Transaction {
    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    private final List<Database.Write> writes = new ArrayList<>();

    Transaction() {
    }

    List<Database.Write> writes() {
        return writes;
    }

    public Transaction set(DocumentReference documentRef, Object data) {
        writes.add(Database.Write.set(documentRef, data));
        return this;
    }

    /** The transaction fails when the document does not exist. */
    public Transaction update(DocumentReference documentRef, Map<String, Object> data) {
        writes.add(Database.Write.update(documentRef, data));
        return this;
    }
}
