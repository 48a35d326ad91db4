package com.alvalix.fawkes.api.chat.models.notifications

import com.google.gson.annotations.SerializedName

/**
 * This class represents the response from the backend as an Object from GSON parsing.
 */
class NotificationsFromResponse private constructor() {

    /**
     * List of messages related to notifications.
     */
    @SerializedName("messages")
    var messagesNotifications: List<StatusNotification>? = ArrayList()

    /**
     * List of posts related to notifications.
     */
    @SerializedName("posts")
    private val postsNotifications: List<StatusNotification> = ArrayList()
}
