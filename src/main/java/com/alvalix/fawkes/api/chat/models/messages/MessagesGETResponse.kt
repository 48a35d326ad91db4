/*
 * Wraps a nullable list of messages that outside code can read but not set, and prints it in
 * toString.
 */
package com.alvalix.fawkes.api.chat.models.messages

class MessagesGETResponse {

    var messages: List<Message>? = null
        private set

    override fun toString(): String {
        return "MessagesGETResponse{" +
                "messages=" + messages +
                '}'
    }
}
