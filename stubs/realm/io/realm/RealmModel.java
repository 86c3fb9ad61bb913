// Stand-in for Realm: marker interface of every object the in-memory store can hold.
package io.realm;

public interface RealmModel {
}
