/*
 * Holds one notification entry that GSON fills as an element of the messages or posts lists; the
 * fields are mutable and have defaults.
 */
package com.alvalix.fawkes.api.chat.models.notifications

import com.alvalix.fawkes.api.chat.models.IdContainer

class StatusNotification {
    var group: IdContainer? = null
    var status: String? = null
    /**
     * Stays 0 when the JSON has no unread value.
     */
    var unread: Int = 0

    override fun toString(): String {
        return ("StatusNotification{"
                + "group=" + group
                + ", status='" + status
                + '\''.toString() + ", unread=" + unread
                + '}'.toString())
    }

}
