/*
 * Gives objects a mutable isSynced flag, and FIELD_IS_SYNCED holds that property's name.
 */
package com.alvalix.fawkes.core

interface SyncableObject {

    var isSynced: Boolean

    companion object {
        val FIELD_IS_SYNCED = "isSynced"
    }
}
