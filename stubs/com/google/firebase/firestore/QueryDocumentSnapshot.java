// Stand-in for com.google.firebase.firestore.QueryDocumentSnapshot (Firestore is not served here):
// a document of a query result, which always exists.
package com.google.firebase.firestore;

import java.util.Map;

public final class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(DocumentReference reference, Map<String, Object> fields) {
        super(reference, fields);
    }
}
