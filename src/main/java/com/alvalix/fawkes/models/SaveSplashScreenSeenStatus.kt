/*
 * Realm record holding a nullable count, with no primary key declared.
 */
package com.alvalix.fawkes.models

import io.realm.RealmObject

open class SaveSplashScreenSeenStatus(count: Long? = null): RealmObject() {
    var count: Long? = count
}
