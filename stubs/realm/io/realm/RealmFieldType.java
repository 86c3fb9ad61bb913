// Stand-in for Realm: column types of an internal Table (only the one the proxies use).
package io.realm;

public enum RealmFieldType {
    INTEGER
}
