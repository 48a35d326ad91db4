// Stand-in for Realm 2.x's RealmList (not served): an ArrayList. The list held by a managed object's
// field is itself managed, and can then be queried.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RealmList<E extends RealmModel> extends ArrayList<E> {

    transient InMemoryStore realm$store;
    transient Class<E> realm$type;

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        if (objects == null) {
            throw new IllegalArgumentException("The objects argument cannot be null");
        }
        addAll(Arrays.asList(objects));
    }

    public boolean isManaged() {
        return realm$store != null;
    }

    /**
     * A query over the current elements. Only for managed lists.
     */
    public RealmQuery<E> where() {
        checkManaged();
        return new RealmQuery<E>(realm$store, realm$type, () -> new ArrayList<E>(this));
    }

    /**
     * Deletes every element from the Realm (which also empties this list). Needs a write transaction.
     */
    public boolean deleteAllFromRealm() {
        checkManaged();
        realm$store.checkInTransaction();
        if (isEmpty()) {
            return false;
        }
        List<RealmObject> elements = new ArrayList<RealmObject>();
        for (E element : this) {
            elements.add((RealmObject) element);
        }
        realm$store.remove(elements);
        clear();
        return true;
    }

    public E first() {
        if (isEmpty()) {
            throw new IndexOutOfBoundsException("The list is empty.");
        }
        return get(0);
    }

    public E last() {
        if (isEmpty()) {
            throw new IndexOutOfBoundsException("The list is empty.");
        }
        return get(size() - 1);
    }

    private void checkManaged() {
        if (realm$store == null) {
            throw new UnsupportedOperationException("This method is only available in managed mode");
        }
    }
}
