/*
 * Holds one membership record joining a group id, a user, the adder's id, settings, status, two
 * Long stamps and unread counts.
 */
package com.alvalix.fawkes.api.chat.models.groups

import com.alvalix.fawkes.api.chat.models.IdContainer
import com.alvalix.fawkes.api.chat.models.settings.SettingsContainer
import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin also emits a no-argument constructor; the JSON key
 * added_by maps to addedBy.
 */
class GroupMemberFromResponse(var id: String? = null,
                              var type: String? = null,
                              var group: IdContainer? = null,
                              var user: GroupsUser? = null,
                              @SerializedName("added_by")
                              var addedBy: IdContainer? = null,
                              var settings: SettingsContainer? = null,
                              var status: GroupStatus? = null,
                              var created: Long? = null,
                              var updated: Long? = null,
                              var unread: GroupUnread? = null)
