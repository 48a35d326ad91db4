package com.alvalix.fawkes.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Every instance defaults to id 1, so the table holds one status row.
 */
open class PhotoCoachMarkStatus(@PrimaryKey var id: Int = 1, //we must have one primary ID, but ignore int since only value will be 1
                                 var hasBeenShown: Boolean? = null) : RealmObject()
