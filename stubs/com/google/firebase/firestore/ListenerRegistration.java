// Stand-in for com.google.firebase.firestore.ListenerRegistration (Firestore is not served here):
// the handle of a snapshot listener of the in-memory database.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    /** Stops the listener; snapshots not yet delivered are dropped. */
    void remove();
}
