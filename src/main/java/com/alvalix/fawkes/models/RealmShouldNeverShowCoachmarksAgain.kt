/*
 * Keeps a nullable flag in Realm for hiding coachmarks for good, with its primary key id
 * defaulting to 1.
 */
package com.alvalix.fawkes.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class RealmShouldNeverShowCoachmarksAgain(@PrimaryKey var id: Int = 1,
                                               var value: Boolean? = null)
    : RealmObject()
