// Stand-in for com.google.firebase.auth.FirebaseAuthException (Firebase Auth is not served here):
// the failure of a sign-in or account creation, with an error code such as ERROR_WRONG_PASSWORD.
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {
    private final String errorCode;

    public FirebaseAuthException(String errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
