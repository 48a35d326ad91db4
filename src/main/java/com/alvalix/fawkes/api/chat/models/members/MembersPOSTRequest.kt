/*
 * Request body for adding members, holding a list of MemberContainer entries plus the target
 * group's id, assembled through the nested Builder. After building, members can still be
 * reassigned, while groupId is fixed once the constructor runs.
 */
package com.alvalix.fawkes.api.chat.models.members

/**
 * class representing the request body for adding members
 */
class MembersPOSTRequest private constructor(members: List<MemberContainer>?, groupId: String?) {
    var members: List<MemberContainer>? = null

    /**
     * group id in which the members have to be inserted
     */
    val groupId: String?

    override fun toString(): String {
        return "MembersPOSTRequest{" +
            "members=" + members +
            ", groupId='" + groupId + '\''.toString() +
            '}'.toString()
    }

    class Builder {

        private var groupId: String? = null
        private var members: List<MemberContainer>? = null

        fun setMembers(members: List<MemberContainer>): Builder {
            this.members = members
            return this
        }

        fun setGroupId(groupId: String): Builder {
            this.groupId = groupId
            return this
        }

        /**
         * Either value is null here if its setter was never called, and nothing checks for that
         * before the object is made.
         */
        fun build(): MembersPOSTRequest {
            return MembersPOSTRequest(members, groupId)
        }

        companion object {
            fun startBuilding(): Builder {
                return Builder()
            }
        }
    }

    init {
        this.members = members
        this.groupId = groupId
    }
}
