// Stand-in for com.google.firebase.firestore.DocumentChange (Firestore is not served here): one
// document added to, changed in or removed from a query's result since its last snapshot.
package com.google.firebase.firestore;

/**
 * Unlike Firestore's, this has no getOldIndex() or getNewIndex().
 */
public final class DocumentChange {
    public enum Type {
        ADDED, MODIFIED, REMOVED
    }

    private final Type type;
    private final QueryDocumentSnapshot document;

    DocumentChange(Type type, QueryDocumentSnapshot document) {
        this.type = type;
        this.document = document;
    }

    public Type getType() {
        return type;
    }

    /** The new state, or for REMOVED the last state the listener saw. */
    public QueryDocumentSnapshot getDocument() {
        return document;
    }
}
