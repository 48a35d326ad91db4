package com.alvalix.fawkes.utils.extensions

import io.realm.RealmList
import io.realm.RealmObject

/**
 * Returns a new [RealmList] that contains all the elements in this collection
 */
fun <T:RealmObject> Collection<T>.toRealmList(): RealmList<T> {
    // Creates an unmanaged list. Items are added as they are, and an empty collection gives an
    // empty list.
    val realmList = RealmList<T>()

    for (item in this) {
        @Suppress("UNCHECKED_CAST")
        realmList.add(item)
    }

    return realmList
}
