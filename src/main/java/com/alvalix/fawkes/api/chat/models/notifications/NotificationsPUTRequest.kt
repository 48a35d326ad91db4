package com.alvalix.fawkes.api.chat.models.notifications

/**
 * Model for the Notifications PUT request body.
 */
class NotificationsPUTRequest(val status: Status) {

    /**
     * Status holds the "messages" and "posts" values of the PUT body.
     */
    class Status(val messages: String,
                 val posts: String)

    /**
     * TYPE_MESSAGES and TYPE_POSTS equal the "messages" and "posts" JSON keys; callers can read
     * them but not reassign them.
     */
    companion object {

        var TYPE_MESSAGES = "messages"
            private set

        var TYPE_POSTS = "posts"
            private set

        /**
         * Every request built here carries both values together inside one Status.
         */
        fun buildNotifications(messages: String, posts: String): NotificationsPUTRequest {
            return NotificationsPUTRequest(Status(messages, posts))
        }
    }
}
