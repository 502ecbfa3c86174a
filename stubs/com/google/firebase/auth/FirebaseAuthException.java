// Stand-in for com.google.firebase.auth.FirebaseAuthException (Firebase Auth is not served here):
// the failure of a sign-in or account creation, such as a wrong password.
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {
    /**
     * The real constructor also takes an error code.
     */
    FirebaseAuthException(String detailMessage) {
        super(detailMessage);
    }
}
