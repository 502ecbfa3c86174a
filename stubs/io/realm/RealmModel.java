// Stand-in for Realm Java (not served here): the marker interface of the classes Realm stores.
package io.realm;

public interface RealmModel {
}
