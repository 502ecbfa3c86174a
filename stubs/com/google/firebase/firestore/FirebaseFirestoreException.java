// Stand-in for com.google.firebase.firestore.FirebaseFirestoreException (Firestore is not served
// here): the failure of a write, such as an update of a missing document.
package com.google.firebase.firestore;

/**
 * This has no getCode(), unlike Firestore's.
 */
public class FirebaseFirestoreException extends Exception {
    FirebaseFirestoreException(String detailMessage) {
        super(detailMessage);
    }
}
