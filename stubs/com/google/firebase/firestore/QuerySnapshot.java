// Stand-in for com.google.firebase.firestore.QuerySnapshot (Firestore is not served here): the
// result of a query of the in-memory database, with the changes since the listener's last one.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unlike Firestore's, this is not Iterable and has no size() or isEmpty().
 */
public final class QuerySnapshot {
    private final List<QueryDocumentSnapshot> documents;
    private final List<DocumentChange> changes;

    QuerySnapshot(List<QueryDocumentSnapshot> documents, List<DocumentChange> changes) {
        this.documents = Collections.unmodifiableList(documents);
        this.changes = Collections.unmodifiableList(changes);
    }

    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<>(documents);
    }

    /** For a first snapshot or a get(), every document as ADDED. */
    public List<DocumentChange> getDocumentChanges() {
        return changes;
    }
}
