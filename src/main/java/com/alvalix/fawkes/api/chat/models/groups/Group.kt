/*
 * Group's private constructor leaves GroupBuilder as the way to create one: call startBuilding(),
 * then chained setters that each return the same builder, then build(). Fields never set stay
 * null.
 */
package com.alvalix.fawkes.api.chat.models.groups

class Group private constructor(var members: List<GroupMember>?,
                                var name: String?) {

    /**
     * Builder that initializes a new Group to be created.
     */
    class GroupBuilder private constructor() {

        private var members: List<GroupMember>? = null
        private var name: String? = null

        fun setMembers(members: List<GroupMember>?): GroupBuilder {
            this.members = members
            return this
        }

        fun setName(name: String?): GroupBuilder {
            this.name = name
            return this
        }

        /**
         * Each call returns a new Group holding the builder's current list reference, not a copy.
         */
        fun build(): Group {
            return Group(members, name)
        }

        companion object {

            fun startBuilding(): GroupBuilder {
                return GroupBuilder()
            }
        }
    }
}
