// Stand-in for Realm 2.x's RealmPrimaryKeyConstraintException (not served): a second object with a primary key already stored.
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RuntimeException {

    public RealmPrimaryKeyConstraintException(String detailMessage) {
        super(detailMessage);
    }
}
