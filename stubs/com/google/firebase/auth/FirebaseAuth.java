// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth is not served here): email and
// password accounts kept in memory for the process, with generated uids.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, Account> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Fails for an unknown email or a wrong password; success makes the account current. */
    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        // Empty email or password is not rejected up front here; the real method throws
        // IllegalArgumentException.
        Account account = accounts.get(key(email));
        if (account == null) {
            return Tasks.forException(new FirebaseAuthException(
                    "There is no user record corresponding to this identifier."));
        }
        if (!account.password.equals(password)) {
            return Tasks.forException(new FirebaseAuthException("The password is invalid."));
        }
        return signedIn(account.user);
    }

    /** Fails for an email already in use; success signs the new account in. */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (accounts.containsKey(key(email))) {
            return Tasks.forException(new FirebaseAuthException(
                    "The email address is already in use by another account."));
        }
        String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
        Account account = new Account(new FirebaseUser(uid, email), password);
        accounts.put(key(email), account);
        return signedIn(account.user);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    private Task<AuthResult> signedIn(FirebaseUser user) {
        currentUser = user;
        AuthResult result = () -> user;
        // Completes at once, unlike the real tasks.
        return Tasks.forResult(result);
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static final class Account {
        final FirebaseUser user;
        final String password;

        Account(FirebaseUser user, String password) {
            this.user = user;
            this.password = password;
        }
    }
}
