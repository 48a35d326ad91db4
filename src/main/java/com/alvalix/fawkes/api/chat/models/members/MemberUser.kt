package com.alvalix.fawkes.api.chat.models.members

/**
 * The user of a group membership.
 */
data class MemberUser(
    var id: String? = null,
    var type: String? = null,
    var username: String? = null,
    var picture: String? = null
)
