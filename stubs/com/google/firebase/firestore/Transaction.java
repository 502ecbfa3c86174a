// Stand-in for com.google.firebase.firestore.Transaction (Firestore is not served here): reads of
// the in-memory database and writes applied together when the transaction function returns.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

    /** Reads must come before the writes of the transaction. */
    public DocumentSnapshot get(DocumentReference documentRef) throws FirebaseFirestoreException {
        if (!writes.isEmpty()) {
            throw new IllegalStateException("Firestore transactions require all reads to be executed"
                    + " before all writes.");
        }
        return new DocumentSnapshot(documentRef, Database.INSTANCE.read(documentRef.getPath()));
    }

    public Transaction set(DocumentReference documentRef, Object data) {
        writes.add(Database.Write.set(documentRef, data));
        return this;
    }

    public Transaction set(DocumentReference documentRef, Object data, SetOptions options) {
        writes.add(Database.Write.set(documentRef, data, options));
        return this;
    }

    /** The transaction fails when the document does not exist. */
    public Transaction update(DocumentReference documentRef, Map<String, Object> data) {
        writes.add(Database.Write.update(documentRef, data));
        return this;
    }

    public Transaction update(DocumentReference documentRef, String field, Object value,
                              Object... moreFieldsAndValues) {
        writes.add(Database.Write.update(documentRef, field, value, moreFieldsAndValues));
        return this;
    }

    public Transaction delete(DocumentReference documentRef) {
        writes.add(Database.Write.delete(documentRef));
        return this;
    }
}
