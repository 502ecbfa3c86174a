// Stand-in for com.google.firebase.auth.AuthResult (Firebase Auth is not served here): the result
// of a sign-in or account creation.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
