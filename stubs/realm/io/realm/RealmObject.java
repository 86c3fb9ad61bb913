// Stand-in for Realm: base class of the app's models. It has no instance fields or instance
// getters, so Gson and bean mappers see only the subclass's own properties.
package io.realm;

public abstract class RealmObject implements RealmModel {

    /**
     * Objects of the in-memory store are never torn down, so any object is valid.
     */
    public static boolean isValid(RealmModel object) {
        return object != null;
    }
}
