// Stand-in for com.google.firebase.firestore.SetOptions (Firestore is not served here): merge(),
// which makes a set() merge its fields (nested maps too) into the document instead of replacing it.
package com.google.firebase.firestore;

public final class SetOptions {
    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {
    }

    public static SetOptions merge() {
        return MERGE;
    }
}
