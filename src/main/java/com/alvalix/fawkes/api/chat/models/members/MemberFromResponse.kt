/*
 * Read-only model of one member entry in a members response. Every property is nullable and has a
 * private setter, so only deserialization fills it, and any key missing from the JSON stays null.
 * toString lists every property in one string.
 */
package com.alvalix.fawkes.api.chat.models.members

import com.alvalix.fawkes.api.chat.models.IdContainer
import com.alvalix.fawkes.api.chat.models.groups.GroupsConnection
import com.alvalix.fawkes.api.chat.models.settings.SettingsContainer
import com.google.gson.annotations.SerializedName

class MemberFromResponse {

    /**
     * Gson maps the JSON key added_by onto this property; the other properties are matched by
     * their own names.
     */
    @SerializedName("added_by")
    var addedBy: IdContainer? = null
        private set

    var connection: GroupsConnection? = null
        private set

    var created: Long? = null
        private set

    var expires: Long? = null
        private set

    var group: IdContainer? = null
        private set

    var id: String? = null
        private set

    var sent: Long? = null
        private set

    var settings: SettingsContainer? = null
        private set

    var type: String? = null
        private set

    var user: MemberUser? = null
        private set

    override fun toString(): String {
        return "MemberFromResponse{" +
            "id='" + id + '\''.toString() +
            ", type='" + type + '\''.toString() +
            ", group=" + group +
            ", user=" + user +
            ", addedBy=" + addedBy +
            ", settings=" + settings +
            ", created=" + created +
            ", sent=" + sent +
            ", expires=" + expires +
            ", connection=" + connection +
            '}'.toString()
    }
}
