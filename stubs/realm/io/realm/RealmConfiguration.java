// Stand-in for Realm: configuration of the default Realm. The store lives in memory, so it only
// carries the name reported by Realm.getPath().
package io.realm;

public class RealmConfiguration {

    private final String path;

    private RealmConfiguration(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public static class Builder {

        /**
         * Nothing is kept between runs, so there is never an old schema to migrate.
         */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration("default.realm");
        }
    }
}
