// Stand-in for Realm Java (not served here): the base class of stored model classes. A stored
// ("managed") object knows its store.
package io.realm;

public abstract class RealmObject implements RealmModel {

    transient RealmStore realmStore;

    public final void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        realmStore.checkInTransaction();
        realmStore.delete(this);
    }
}
