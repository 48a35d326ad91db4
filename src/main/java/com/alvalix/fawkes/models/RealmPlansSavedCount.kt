/*
 * Keeps a saved-plans count in Realm, with its primary key id defaulting to 1.
 */
package com.alvalix.fawkes.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class RealmPlansSavedCount (@PrimaryKey var id: Int = 1,
                                 var count: Int? = null)
    : RealmObject()
