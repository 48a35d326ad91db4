package com.alvalix.fawkes.models

/**
 * A specific time picked for a plan, in seconds since the epoch; null when the time was cleared.
 */
open class RealmTimeItem(var epochTimeInSeconds: Long? = null) {

    override fun toString(): String = "RealmTimeItem(epochTimeInSeconds=$epochTimeInSeconds)"
}
