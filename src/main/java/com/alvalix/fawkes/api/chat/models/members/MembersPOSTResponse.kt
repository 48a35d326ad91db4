package com.alvalix.fawkes.api.chat.models.members

/**
 * class representing response for adding members to a group (mainly used to monitor failure)
 */
class MembersPOSTResponse {
    /**
     * Null when the response has no members key; read-only outside this class.
     */
    var members: List<MemberFromResponse>? = null
        private set

    override fun toString(): String {
        return "MembersPOSTResponse{" +
            "members=" + members +
            '}'.toString()
    }
}
