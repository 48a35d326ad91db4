package com.alvalix.fawkes.api.chat.models.settings

/**
 * Simple container to interpret the settings in the PUT request as:
 *
 * "settings":
 * {
 * "pushSettings": {
 * "messages": true,
 * "posts": false
 * }
 * }
 */
class SettingsContainer {
    /**
     * Stays null until set; buildPushSettings always sets it.
     */
    var pushSettings: PushSettings? = null
}
