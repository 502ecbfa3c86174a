// Stand-in for com.google.firebase.FirebaseApp, part of the Firebase stand-ins (Auth, Firestore and
// Storage are not served here): the default app, which keeps the application Context (Storage
// reads uploads with its ContentResolver).
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private static FirebaseApp instance;

    private volatile Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /**
     * Makes the default app. A later call (a new Application, as each Robolectric test has) keeps
     * the same app and takes the new context.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (instance == null) {
            instance = new FirebaseApp(appContext);
        } else {
            // Unlike the real FirebaseApp, which returns the existing default app unchanged, this
            // swaps the context.
            instance.context = appContext;
        }
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process;"
                    + " call FirebaseApp.initializeApp(Context) first.");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
