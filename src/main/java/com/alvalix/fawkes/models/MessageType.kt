package com.alvalix.fawkes.models

/**
 * Defines what kind of messages can be added to the message history for a given event.
 * Data related to these messages are fetched as json strings.
 * The structure of the json data depends on the message type.
 */
enum class MessageType {

    // A string containing this message type is contained in the relationship model of an event.
    MESSAGE_SELF,           // stringified json data with backend type = message.created where the userId == self userId
    MESSAGE_THIRD_PARTY,    // stringified json data with backend type = message.created where userId != self userId
    MESSAGE_SYSTEM,         // stringified json data with backend type != message.created
    /**
     * Used for anything the three rules above don't classify. The self and third-party split
     * depends on comparing the message userId with the self userId.
     */
    MESSAGE_UNKNOWN
}
