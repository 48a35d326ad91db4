/*
 * On click, shows a progress dialog with the invite-update message and then asks the view model to
 * set the current user's invite to IN.
 */
package com.alvalix.fawkes.fragments

import com.alvalix.fawkes.R
import com.alvalix.fawkes.dialogfragments.ProgressDialogFragment
import com.alvalix.fawkes.models.RSVPStatusType

class InButtonClickedCallback(private val handler: EventDetailsFragment.UIInteractionHandler) : () -> Unit {
    override fun invoke() {
        ProgressDialogFragment.show(
                handler.fragment.childFragmentManager,
                handler.fragment.getString(R.string.dialog_message_event_update_invite_progress))
        // Same flow as the MAYBE and OUT handlers; only the status differs.
        handler.fragment.viewModel.updateInvite(RSVPStatusType.IN)
    }
}
