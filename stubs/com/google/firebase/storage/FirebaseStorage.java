// Stand-in for com.google.firebase.storage.FirebaseStorage (Firebase Storage is not served here):
// one bucket whose objects are files under java.io.tmpdir/firebase-storage-standin/.
package com.google.firebase.storage;

public final class FirebaseStorage {
    static final String BUCKET = "firebase-storage-standin";

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    public StorageReference getReference(String location) {
        return getReference().child(location);
    }

    /** The reference named by its toString(), "gs://firebase-storage-standin/<path>". */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        String prefix = "gs://" + BUCKET + "/";
        if (fullUrl == null || !(fullUrl + "/").startsWith(prefix)) {
            throw new IllegalArgumentException("Not a location of this bucket: " + fullUrl);
        }
        return getReference().child(fullUrl.length() > prefix.length()
                ? fullUrl.substring(prefix.length()) : "");
    }
}
