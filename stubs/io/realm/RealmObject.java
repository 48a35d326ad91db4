// Stand-in for Realm 2.x's RealmObject (not served). A managed object is an instance of the model
// class itself, held by an in-memory store; these two transient fields say which store and whether
// it was deleted.
package io.realm;

import java.util.Collections;

public abstract class RealmObject implements RealmModel {

    transient InMemoryStore realm$store;
    transient boolean realm$removed;

    /**
     * Deletes this object from its Realm; links to it are cleared. Needs a write transaction.
     */
    public final void deleteFromRealm() {
        if (realm$store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (realm$removed) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted?");
        }
        realm$store.checkInTransaction();
        realm$store.remove(Collections.<RealmObject>singletonList(this));
    }

    /**
     * True for unmanaged objects, and for managed ones until they are deleted.
     */
    public final boolean isValid() {
        return realm$store == null || !realm$removed;
    }

    public final boolean isManaged() {
        return realm$store != null;
    }

    public static <E extends RealmModel> boolean isValid(E object) {
        return !(object instanceof RealmObject) || ((RealmObject) object).isValid();
    }

    public static <E extends RealmModel> boolean isManaged(E object) {
        return object instanceof RealmObject && ((RealmObject) object).isManaged();
    }

    /**
     * Queries run at once here, so an object is always loaded.
     */
    public final boolean isLoaded() {
        return true;
    }

    public final boolean load() {
        return true;
    }
}
