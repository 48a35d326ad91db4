/*
 * Opens the RSVP actions dialog on the fragment's child fragment manager, seeded with the current
 * user's RSVP status type.
 */
package com.alvalix.fawkes.fragments

import com.alvalix.fawkes.dialogfragments.RSVPActionsDialogFragment
import timber.log.Timber

class ChangeRsvpClickedCallback(private val handler: EventDetailsFragment.UIInteractionHandler) : () -> Unit {
    override fun invoke() {
        try {
            // Any null along this chain throws, so the catch below logs it and no dialog is shown.
            val status = handler.fragment.viewModel.inviteForCurrentUser?.rsvpStatusType?.type ?: throw IllegalArgumentException("Required value was null.")
            RSVPActionsDialogFragment.show(
                    handler.fragment.childFragmentManager,
                    status)
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT_DETAILS] Error updating an RSVP Status")
        }
    }
}
