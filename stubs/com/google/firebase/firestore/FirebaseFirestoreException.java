// Stand-in for com.google.firebase.firestore.FirebaseFirestoreException (Firestore is not served
// here): the failure of a write, such as an update of a missing document.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    public enum Code {
        NOT_FOUND
    }

    private final Code code;

    public FirebaseFirestoreException(String detailMessage, Code code) {
        super(detailMessage);
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
