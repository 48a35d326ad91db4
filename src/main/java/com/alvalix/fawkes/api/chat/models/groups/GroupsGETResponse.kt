/*
 * Holds the groups list read from a groups GET response; it stays null until set.
 */
package com.alvalix.fawkes.api.chat.models.groups

class GroupsGETResponse {

    var groups: List<GroupFromResponse>? = null
    override fun toString(): String {
        return "ConnectGroupResponse{" + "groups=" + groups +
            '}'
    }
}
