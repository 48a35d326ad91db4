/*
 * Produces random UUID strings as identifiers from one injected singleton.
 */
package com.alvalix.fawkes.core

import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ClientIdGenerator @Inject constructor() {

    @Synchronized
    fun generateRandomID() : String {
        return UUID.randomUUID().toString()
    }
}
