// Stand-in for com.google.firebase.firestore.DocumentReference (Firestore is not served here): a
// document path of the in-memory database, such as "conversations/abc".
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Map;

public final class DocumentReference {
    private final String path;

    DocumentReference(String path) {
        if (path.isEmpty() || path.split("/", -1).length % 2 != 0 || path.contains("//")
                || path.startsWith("/") || path.endsWith("/")) {
            throw new IllegalArgumentException("Invalid document path: " + path);
        }
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(this, Database.INSTANCE.read(path)));
    }

    /** Replaces the document with the Map or the object's getters and public fields. */
    public Task<Void> set(Object data) {
        // The task is complete on return, while Firestore's completes only when the server
        // acknowledges the write.
        return Database.INSTANCE.commitTask(Collections.singletonList(Database.Write.set(this, data)));
    }

    /** Keys are field paths ("a.b" sets b inside map a); fails when the document is missing. */
    public Task<Void> update(Map<String, Object> data) {
        return Database.INSTANCE.commitTask(Collections.singletonList(Database.Write.update(this, data)));
    }

    /**
     * The listener gets the current state on the main thread (also when the document does not
     * exist), then each change of it.
     */
    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return Database.INSTANCE.watch(new Database.DocumentWatch(this, listener));
    }
}
