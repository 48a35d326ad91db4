/*
 * Realm model holding the logged-in user's tokens and identity. Every instance gets the same
 * primary key, UNIQUE_ID, unless id is changed.
 */
package com.alvalix.fawkes.core

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.util.Date

open class LoggedInUser : RealmObject() {
  @PrimaryKey var id: String = LoggedInUser.UNIQUE_ID
  var accessToken: String? = null
  var gcmToken: String? = null
  var refreshToken: String? = null
  var accessTokenRefreshAfter: Date? = null
  var userName: String? = null
  var personsApiId: Int? = null

  companion object {
    val FIELD_ID_NAME = "id"
    val UNIQUE_ID = "10"
  }

  /**
   * gcmToken and accessTokenRefreshAfter are left out of this string.
   */
  override fun toString(): String {
    return "LoggedInUser(id=$id, accessToken=$accessToken, refreshToken=$refreshToken, userName=$userName, personsApiId=$personsApiId)"
  }
}
