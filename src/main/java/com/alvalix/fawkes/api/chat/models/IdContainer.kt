package com.alvalix.fawkes.api.chat.models

/**
 * A reference to a chat object (a group or a user) by its id, as the chat service nests them:
 * {"id": "12"}.
 */
data class IdContainer(var id: String? = null) {

    constructor(id: Int?) : this(id?.toString())
}
