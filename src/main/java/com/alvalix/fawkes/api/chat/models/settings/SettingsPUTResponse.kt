/*
 * Wraps one SettingsContainer; toString embeds the container's own toString, which
 * SettingsContainer does not override.
 */
package com.alvalix.fawkes.api.chat.models.settings

class SettingsPUTResponse(val settings: SettingsContainer) {

    override fun toString(): String {
        return "SettingsPUTResponse{" +
                "settings=" + settings +
                '}'
    }
}
