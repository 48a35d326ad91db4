/*
 * Mutable holder for one group invite, with every field null until assigned.
 */
package com.alvalix.fawkes.api.chat.models.groups

import com.alvalix.fawkes.api.chat.models.IdContainer

class GroupInvite {
    var id: String? = null
    var type: String? = null
    var group: IdContainer? = null
    var user: IdContainer? = null
    var connection: GroupsConnection? = null
    var sent: Long? = null
    var expires: Long? = null

    /**
     * Builds a readable dump in which null fields print as the text null, so an unset id gives
     * id='null'.
     */
    override fun toString(): String {
        return "GroupInvite{" +
                "id='" + id + '\''.toString() +
                ", type='" + type + '\''.toString() +
                ", group=" + group +
                ", user=" + user +
                ", connection=" + connection +
                ", sent=" + sent +
                ", expires=" + expires +
                '}'.toString()
    }
}
