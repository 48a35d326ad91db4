/*
 * RealmInvite is a Realm-stored invite record that also builds display text for its invitee.
 * getFormattedName chooses between the invitee's own name, a name found by matching the invitee's
 * phone numbers through UserDirectory, and a guest label that may name the creator.
 * getFormattedSubHeader gives a status line or a shortened address. Both catch any Throwable, log
 * it and return null. rsvpStatusType maps the raw status string on each read.
 */
package com.alvalix.fawkes.models

import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.UserDirectory
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required
import timber.log.Timber
import java.util.Date

/**
 * Every constructor parameter has a default, which gives Realm the no-argument constructor it
 * needs, and the class is open so Realm can subclass it.
 */
open class RealmInvite(
    var status: String? = null,
    var seenAt: Date? = null,
    @PrimaryKey @Required var id: Int? = null,
    var eventId: Int? = null,
    var inviteeId: Int? = null,
    var invitee: RealmPerson? = null,
    var creatorId: Int? = null,
    var createdAt: Date? = null,
    var updatedAt: Date? = null,
    var syncCalendar: Boolean? = null,
    var mutedNotifications: RealmList<RealmMutedNotification>? = null,
    var creator: RealmPerson? = null
): RealmObject() {

    fun getFormattedName(
        userDirectory: UserDirectory? = null,
        justFirstName: Boolean,
        currentUserId: Int? = null
    ): String? {
        return try {
            // An invitee counts as an app user if registered or if it has any non-empty platform.
            // A null invitee does not count, so it takes the guest branch.
            val isInviteeFawkesUser =
                invitee?.registered == true || !invitee?.platform.isNullOrEmpty()
            val phoneNumbers = invitee?.phoneNumbers ?: RealmList()

            when {
                // Connect User
                isInviteeFawkesUser -> {
                    invitee?.name.orEmpty() + if (justFirstName) "" else " ${invitee?.surname.orEmpty()}"
                }

                // Non-Connect Guest
                else -> {
                    // Scenario 1:
                    var creatorName = creator?.name
                    // If a match can be found between a user's phone number and the invite phone numbers
                    // match up that guest's name with the matched user
                    if (userDirectory != null && phoneNumbers.isNotEmpty()) {
                        val matchedPhoneNumbers =
                            matchSomePhoneNumberToAName(userDirectory, phoneNumbers, justFirstName)
                        // If there is a matched name, return that immediately, before falling through to the fall backs
                        if (!matchedPhoneNumbers.isNullOrBlank()) {
                            // This return leaves the whole function from inside the try, so the
                            // guest fallback below is skipped.
                            return matchedPhoneNumbers
                        }
                    }

                    // Scenario 2:
                    if (creator == null || creatorName.isNullOrEmpty() || creatorId == currentUserId) {
                        Constants.GUEST
                    } else {
                        "${Constants.GUEST} of $creatorName"
                    }
                }
            }
        } catch (t: Throwable) {
            Timber.e(t, "[IDENTITY] Error on getNameOrGuestMessage")
            null
        }
    }

    /**
     * Looks up each non-empty number in list order and builds the name in the same format as the
     * app-user branch, but with the surname trimmed. Only the first non-blank match is used, and
     * the result is null when nothing matches.
     */
    private fun matchSomePhoneNumberToAName(
        userDirectory: UserDirectory,
        phoneNumbers: RealmList<RealmPhoneNumber>,
        justFirstName: Boolean
    ): String? {

        val nameMatches = mutableListOf<String>()
        for (phoneNumber in phoneNumbers) {
            val normalizedPhoneNumber: String? = phoneNumber.phoneNumber
            if (!normalizedPhoneNumber.isNullOrEmpty()) {
                val matchedPerson: RealmPerson? =
                    userDirectory.getUserByNormalizedPhoneNumber(normalizedPhoneNumber)
                val matchedName: String =
                    matchedPerson?.name.orEmpty() + if (justFirstName) "" else " ${matchedPerson?.surname.orEmpty().trim()}"
                if (matchedName.isNotBlank()) {
                    nameMatches.add(matchedName)
                }
            }
        }

        return nameMatches.getOrNull(0)
    }

    /**
     * This is the inverse of the app-user test above. A missing invitee is treated as an SMS
     * invitee.
     */
    fun isSMSInvitee() =
        invitee?.let {
            !it.registered && it.platform.isNullOrEmpty()
        } ?: true

    fun getFormattedSubHeader(): String? {
        return try {
            val isInviteeFawkesUser =
                invitee?.registered == true || !invitee?.platform.isNullOrEmpty()
            val platform = invitee?.platform

            when {
                // SMS Invite
                !isInviteeFawkesUser -> INVITE_SENT
                platform == WEB -> PARTICIPATING_VIA_WEB
                else -> {
                    val address = invitee?.addressName
                    // split never returns an empty list, so the check below is true only when the
                    // address is null.
                    val addressSplit = address?.split(",")
                    return if (addressSplit.isNullOrEmpty()) {
                        invitee?.addressName
                    } else {
                        // Drops the last comma-separated part, so "12 Main St, Springfield, USA"
                        // becomes "12 Main St, Springfield". An address with no comma becomes an
                        // empty string.
                        addressSplit.dropLast(1).joinToString(",")
                    }
                }
            }
        } catch (t: Throwable) {
            Timber.e(t, "[IDENTITY] Error on getFormattedSubheader")
            null
        }
    }

    val rsvpStatusType: RSVPStatusType? get() {
        return RSVPStatusType.fromType(status)
    }

    /**
     * The creator field is not included in this string.
     */
    override fun toString(): String {
        return "RealmInvite(status=$status, seenAt=$seenAt, id=$id, eventId=$eventId, inviteeId=$inviteeId, " +
            "invitee=$invitee, creatorId=$creatorId, createdAt=$createdAt, updatedAt=$updatedAt, " +
            "syncCalendar=$syncCalendar, mutedNotifications=$mutedNotifications)"
    }

    companion object {
        private val INVITE_SENT = "Invite Sent"
        private val PARTICIPATING_VIA_WEB = "Participating via the Web"
        private val WEB = "web"
    }
}
