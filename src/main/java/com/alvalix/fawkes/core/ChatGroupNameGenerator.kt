/*
 * Contract for deriving a chat group name from a given name.
 */
package com.alvalix.fawkes.core

interface ChatGroupNameGenerator {

    fun generateChatGroupName(name : String) : String
}
