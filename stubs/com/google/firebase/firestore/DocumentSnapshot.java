// Stand-in for com.google.firebase.firestore.DocumentSnapshot (Firestore is not served here): the
// state of one document of the in-memory database at one moment.
package com.google.firebase.firestore;

import java.util.List;
import java.util.Map;

/**
 * Unlike Firestore's, this has no getData(), getLong(), getDate() or getTimestamp().
 */
public class DocumentSnapshot {
    private final DocumentReference reference;
    private final Map<String, Object> fields;

    /** fields is the stored map (never changed in place), or null for a missing document. */
    DocumentSnapshot(DocumentReference reference, Map<String, Object> fields) {
        this.reference = reference;
        this.fields = fields;
    }

    Map<String, Object> fields() {
        return fields;
    }

    public String getId() {
        return reference.getId();
    }

    public boolean exists() {
        return fields != null;
    }

    /** The value at a field path such as "lastMessage.seenStatus.uid", or null. */
    public Object get(String field) {
        Object value = value(DataMapper.fieldPath(field));
        return value == DataMapper.ABSENT ? null : DataMapper.copy(value);
    }

    public String getString(String field) {
        return (String) get(field);
    }

    public Boolean getBoolean(String field) {
        return (Boolean) get(field);
    }

    /** The document read into a new object of the class, or null when it does not exist. */
    public <T> T toObject(Class<T> valueType) {
        return fields == null ? null : DataMapper.toObject(fields, valueType);
    }

    Object value(List<String> path) {
        return fields == null ? DataMapper.ABSENT : DataMapper.valueAt(fields, path);
    }
}
