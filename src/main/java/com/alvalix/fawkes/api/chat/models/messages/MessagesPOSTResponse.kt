/*
 * Holds one nullable message, left null until something assigns it.
 */
package com.alvalix.fawkes.api.chat.models.messages

class MessagesPOSTResponse {
    var message: Message? = null
}
