package com.alvalix.fawkes.api.stream.models

import io.realm.RealmObject

/**
 * Realm can't store a list of plain strings, so each string of a stream model's list is wrapped in
 * one of these. RealmListRealmStringTypeAdapter reads and writes such lists as JSON string arrays.
 */
open class RealmString(var value: String? = null) : RealmObject() {

    override fun toString(): String = value.toString()
}
