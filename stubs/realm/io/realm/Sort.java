// Stand-in for Realm: sort direction of findAllSorted.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
