// Stand-in for com.google.firebase.firestore.CollectionReference (Firestore is not served here): a
// collection path of the in-memory database, such as "conversations/abc/messages".
package com.google.firebase.firestore;

import java.security.SecureRandom;

public final class CollectionReference extends Query {
    private static final String ID_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String path;

    CollectionReference(String path) {
        super(path);
        if (path.isEmpty() || path.split("/", -1).length % 2 != 1 || path.contains("//")
                || path.startsWith("/") || path.endsWith("/")) {
            throw new IllegalArgumentException("Invalid collection path: " + path);
        }
        this.path = path;
    }

    /** A new document with a random 20-character id, made here without a write. */
    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return document(id.toString());
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(path + "/" + documentPath);
    }
}
