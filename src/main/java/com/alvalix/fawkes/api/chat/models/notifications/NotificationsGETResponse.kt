package com.alvalix.fawkes.api.chat.models.notifications

import com.google.gson.annotations.SerializedName

/**
 * This class is the GSON parsing representation for the Notifications get response
 */
class NotificationsGETResponse {

    /**
     * Contains the actual response.
     */
    @SerializedName("notifications")
    val notifications: NotificationsFromResponse? = null

}
