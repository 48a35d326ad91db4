/*
 * Pairs one member to add with the group that member joins, assembled through the nested Builder.
 * Either part stays null if its setter is never called.
 */
package com.alvalix.fawkes.api.chat.models.members

import com.alvalix.fawkes.api.chat.models.IdContainer

class MemberContainer private constructor(user: MemberToAdd?, group: IdContainer?) {
    var user: MemberToAdd? = null
    private val group: IdContainer?

    override fun toString(): String {
        return "MemberContainer{" +
            "user=" + user +
            ", group=" + group +
            '}'
    }

    class Builder {

        private var group: IdContainer? = null
        private var user: MemberToAdd? = null

        fun setUser(user: MemberToAdd): Builder {
            this.user = user
            return this
        }

        fun setGroup(group: IdContainer): Builder {
            this.group = group
            return this
        }

        /**
         * Each call makes a new container from the builder's current values, so one builder can
         * produce several containers.
         */
        fun build(): MemberContainer {
            return MemberContainer(user, group)
        }

        companion object {
            fun startBuilding(): Builder {
                return Builder()
            }
        }
    }

    init {
        this.user = user
        this.group = group
    }
}
