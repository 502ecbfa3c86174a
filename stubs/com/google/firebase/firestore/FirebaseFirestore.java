// Stand-in for com.google.firebase.firestore.FirebaseFirestore (Firestore is not served here): an
// in-memory database for the process, shared by every caller, so two signed-in users of one test
// see the same documents.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(documentPath);
    }

    public WriteBatch batch() {
        return new WriteBatch();
    }

    /**
     * Runs the function at once, with no other write in between, then applies its writes
     * together. The task fails with what the function throws or with the failed write.
     */
    public <TResult> Task<TResult> runTransaction(Transaction.Function<TResult> updateFunction) {
        Database database = Database.INSTANCE;
        // This runs once on the caller's thread, while Firestore may rerun it on a background
        // thread.
        synchronized (database) {
            Transaction transaction = new Transaction();
            TResult result;
            try {
                result = updateFunction.apply(transaction);
                database.commit(transaction.writes());
            } catch (Exception e) {
                return Tasks.forException(e);
            }
            return Tasks.forResult(result);
        }
    }
}
