// Stand-in for Realm Java (not served here): called with a RealmResults after a commit that
// changed it.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
