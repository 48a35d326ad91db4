package com.alvalix.fawkes.gcm

/**
 * Useful names that server sends in the data payload of GCM message.
 */
object PushPayloadField {
    /**
     * These must match the server's key names exactly.
     */
    const val TYPE = "type"
    const val PATH = "path"
    const val TITLE = "title"
    const val TITLE_COLLAPSED = "title_collapsed"
    const val NOTIFICATION_TEXT = "notification_text"
}
