package com.alvalix.fawkes.api.chat.models.groups

/**
 * The user part of a chat message or group member; the names match RealmGroupsUser.
 */
data class GroupsUser(
    var id: String? = null,
    var username: String? = null,
    var type: String? = null,
    var picture: String? = null
)
