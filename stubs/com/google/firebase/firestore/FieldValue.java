// Stand-in for com.google.firebase.firestore.FieldValue (Firestore is not served here): the server
// timestamp sentinel, stored as a java.util.Date when its write is applied.
package com.google.firebase.firestore;

public abstract class FieldValue {
    private static final FieldValue SERVER_TIMESTAMP = new FieldValue() {
    };

    FieldValue() {
    }

    /**
     * Firestore reads it back as Timestamp, not Date.
     */
    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }

    static boolean isServerTimestamp(Object value) {
        return value == SERVER_TIMESTAMP;
    }
}
