// Stand-in for Realm 2.x's RealmModel (not served): marker interface of stored model classes.
package io.realm;

public interface RealmModel {
}
