/*
 * Request body for creating a group, pairing a group with an optional message. The nested builder
 * has a private constructor, so the only way to get one is startBuilding. After that, setGroup and
 * setMessage can be called in either order before build, and any part left unset stays null.
 */
package com.alvalix.fawkes.api.chat.models.groups

import com.alvalix.fawkes.api.chat.models.messages.MessagesPOSTRequest

class GroupsPOSTRequest private constructor(group: Group?, message: MessagesPOSTRequest?) {

    private val message: MessagesPOSTRequest?
    var group: Group? = null

    class GroupsPOSTRequestBuilder private constructor() {

        private var group: Group? = null
        private var message: MessagesPOSTRequest? = null

        fun setGroup(group: Group): GroupsPOSTRequestBuilder {
            this.group = group
            return this
        }

        fun setMessage(message: MessagesPOSTRequest): GroupsPOSTRequestBuilder {
            this.message = message
            return this
        }

        fun build(): GroupsPOSTRequest {
            return GroupsPOSTRequest(group, message)
        }

        companion object {
            fun startBuilding() = GroupsPOSTRequestBuilder()
        }
    }

    /**
     * Runs after the property initializers above, so the argument replaces group's null default
     * and gives the val message its only value.
     */
    init {
        this.group = group
        this.message = message
    }
}
