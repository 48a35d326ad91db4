package com.alvalix.fawkes.api.chat.models.settings

class SettingsPUTRequest(val settings: SettingsContainer) {

    companion object {

        /**
         * Builds a Settings Model with the push settings objects as:
         *
         *
         * "settings":
         * {
         * "pushSettings": {
         * "messages": true,
         * "posts": false
         * }
         * }
         *
         * @param messages the status for messages.
         * @param posts    the status for posts.
         * @return properly formated model.
         */
        fun buildPushSettings(messages: Boolean?,
                              posts: Boolean?): SettingsPUTRequest {
            // Nulls pass through unchanged; isMessages and isPosts then read them as false.
            val pushSettings = PushSettings(messages, posts)

            // The container gives the body its outer "settings" level, as shown above.
            val container = SettingsContainer()
            container.pushSettings = pushSettings

            return SettingsPUTRequest(container)
        }
    }
}
