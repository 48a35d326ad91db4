/*
 * Activity kinds compare and hash by their type string alone, so equal strings mean equal
 * instances.
 */
package com.alvalix.fawkes.core

abstract class ActivityType protected constructor(val type: String) {

    override fun equals(other: Any?): Boolean {
        return other != null
                && other is ActivityType
                && other.type == type
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }

}
