/*
 * Supplies ChatGroupNameGenerator by injection, naming each chat group with its event id
 * unchanged.
 */
package com.alvalix.fawkes.core

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DefaultChatGroupNameGenerator @Inject constructor() :
        ChatGroupNameGenerator {
  override fun generateChatGroupName(eventId: String): String {
    return eventId
  }
}
