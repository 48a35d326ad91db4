package com.alvalix.fawkes.core

/**
 * The push notification choices for a plan: the three instances below. An invite stores a choice
 * as a muted notification of type TYPE_PUSH whose setting is SETTING_ALL or SETTING_CHAT; no such
 * entry means all are enabled. serializedValue is how a choice travels in a Bundle.
 *
 * A class with fixed instances rather than an enum, so a `when` over a nullable choice may list
 * just the choices it handles.
 */
class NotificationSetting private constructor(val serializedValue: String) {

    override fun toString(): String = serializedValue

    companion object {
        const val TYPE_PUSH = "push"
        const val SETTING_ALL = "all"
        const val SETTING_CHAT = "chat"

        @JvmField
        val ENABLE_ALL_PUSH_NOTIFICATIONS = NotificationSetting("enable_all_push_notifications")
        @JvmField
        val MUTE_CHAT_PUSH_NOTIFICATIONS = NotificationSetting("mute_chat_push_notifications")
        @JvmField
        val MUTE_ALL_PUSH_NOTIFICATIONS = NotificationSetting("mute_all_push_notifications")

        private val ALL = listOf(ENABLE_ALL_PUSH_NOTIFICATIONS, MUTE_CHAT_PUSH_NOTIFICATIONS, MUTE_ALL_PUSH_NOTIFICATIONS)

        /**
         * The choice with this serialized value, or null for null or an unknown value.
         */
        fun fromSerializedValue(value: String?): NotificationSetting? = ALL.firstOrNull { it.serializedValue == value }
    }
}
