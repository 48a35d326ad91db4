// Stand-in for Realm 2.x's RealmMigrationNeededException (not served): thrown by the generated proxies' table checks.
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {

    private final String canonicalRealmPath;

    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(detailMessage);
        this.canonicalRealmPath = canonicalRealmPath;
    }

    public String getPath() {
        return canonicalRealmPath;
    }
}
