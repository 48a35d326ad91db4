/*
 * Maps the type string in a backend push payload to an enum value, each paired with an action
 * constant. Several backend types share one action; for example, all four detail changes use the
 * details-changed action. fromBackendType is the single lookup: null, empty or unmatched strings
 * all fall back to UNKNOWN.
 */
package com.alvalix.fawkes.gcm

import com.alvalix.fawkes.core.Constants

/**
 * Defines types of notifications and actions to use upon receiving one.
 */
enum class NotificationType(val backendType: String, val action: String) {

    MESSAGE_CREATED("message.created", Constants.ACTION_NOTIFICATION_TYPE_EVENT_MESSAGE_RECEIVED),
    MEMBER_ADDED("member.added", Constants.ACTION_NOTIFICATION_TYPE_EVENT_INVITE_RECEIVED),
    MEMBER_REMOVED("member.removed", Constants.ACTION_NOTIFICATION_TYPE_EVENT_INVITE_RECEIVED),
    INVITE_CHANGED("invite.changed", Constants.ACTION_NOTIFICATION_TYPE_EVENT_DETAILS_CHANGED),
    WHAT_CHANGED("what.changed", Constants.ACTION_NOTIFICATION_TYPE_EVENT_DETAILS_CHANGED),
    WHERE_CHANGED("where.changed", Constants.ACTION_NOTIFICATION_TYPE_EVENT_DETAILS_CHANGED),
    WHEN_CHANGED("when.changed", Constants.ACTION_NOTIFICATION_TYPE_EVENT_DETAILS_CHANGED),
    UNKNOWN("unknown", Constants.ACTION_NOTIFICATION_TYPE_UNKNOWN);

    companion object {
        fun fromBackendType(backendType: String?): NotificationType {
            if (backendType == null || backendType.isEmpty()) {
                return UNKNOWN
            }

            // This is a linear scan with an exact, case-sensitive match. For example,
            // "what.changed" returns WHAT_CHANGED, while "What.Changed" returns UNKNOWN.
            for (type in values()) {
                if (type.backendType.equals(backendType)) {
                    return type
                }
            }

            return UNKNOWN
        }
    }
}
