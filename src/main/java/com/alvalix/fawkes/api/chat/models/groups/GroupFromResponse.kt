package com.alvalix.fawkes.api.chat.models.groups

import com.alvalix.fawkes.api.chat.models.messages.Message
import com.alvalix.fawkes.api.chat.models.settings.SettingsContainer

/**
 * A chat group as the chat service returns it; the names of the stored fields match RealmGroup.
 * message is the latest message of the group.
 */
class GroupFromResponse(
    var id: String? = null,
    var type: String? = null,
    var name: String? = null,
    var open: Boolean? = null,
    var admin: String? = null,
    var chat: Boolean? = null,
    var wall: Boolean? = null,
    var created: Long? = null,
    var updated: Long? = null,
    var members: List<GroupMemberFromResponse>? = null,
    var message: Message? = null,
    var status: GroupStatus? = null,
    var realtime: Int? = null,
    var invites: List<GroupInvite>? = null,
    var settings: SettingsContainer? = null
) {
    override fun toString(): String {
        return "GroupFromResponse(id=$id, type=$type, name=$name, open=$open, admin=$admin, chat=$chat, wall=$wall, " +
            "created=$created, updated=$updated, members=$members, message=$message, status=$status, " +
            "realtime=$realtime, invites=$invites, settings=$settings)"
    }
}
