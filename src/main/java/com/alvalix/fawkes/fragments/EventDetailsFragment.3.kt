package com.alvalix.fawkes.fragments

import android.view.View
import com.alvalix.fawkes.core.CoreFragment
import com.alvalix.fawkes.databinding.FragmentEventDetailsBinding
import com.alvalix.fawkes.dialogfragments.CalendarLinkDialogFragment
import com.alvalix.fawkes.dialogfragments.ConfirmActionDialogFragment
import com.alvalix.fawkes.dialogfragments.EditEventTitleDialogFragment
import com.alvalix.fawkes.dialogfragments.EnterPlanWithBlockedUserDialogFragment
import com.alvalix.fawkes.dialogfragments.EventActionsDialogFragment
import com.alvalix.fawkes.dialogfragments.NotificationOutStatusDialogFragment
import com.alvalix.fawkes.dialogfragments.RSVPActionsDialogFragment
import com.alvalix.fawkes.dialogfragments.RSVPInConfirmationDialogFragment
import com.alvalix.fawkes.dialogfragments.SelectPhotoSourceDialogFragment
import com.alvalix.fawkes.dialogfragments.SelectSpecificTimeDialogFragment
import com.alvalix.fawkes.utils.extensions.setImageURIWithPostProcessor
import com.alvalix.fawkes.viewmodels.EventDetailsViewModel
import javax.inject.Inject
import timber.log.Timber

class EventDetailsFragment : CoreFragment(),
    CalendarLinkDialogFragment.CalendarLinkDialogListener,
    ConfirmActionDialogFragment.ConfirmActionDialogFragmentListener,
    EditEventTitleDialogFragment.EditEventTitleDialogFragmentListener,
    EnterPlanWithBlockedUserDialogFragment.EnterPlanWithBlockedUserDialogFragmentListener,
    EventActionsDialogFragment.EventActionsDialogFragmentListener,
    NotificationOutStatusDialogFragment.OpenNotificationSettingsListener,
    RSVPActionsDialogFragment.RSVPActionsDialogFragmentListener,
    RSVPInConfirmationDialogFragment.RSVPInListener,
    SelectSpecificTimeDialogFragment.OnSelectTimeListener,
    SelectPhotoSourceDialogFragment.SelectPhotoSourceDialogFragmentListener,
    ChatFragment.RsvpClickListener {

    lateinit var binding: FragmentEventDetailsBinding
    @Inject lateinit var viewModel: EventDetailsViewModel

    private val INVITEES_BANNER_SIZE: Int

    /**
     * Load the image for the current event
     */
    private fun loadEventImage() {
        // A failed image load is only logged and never stops the fragment.
        try {
            val pictureUrl = viewModel.event.pictureUrl
            Timber.d("[PHOTO] Picture to be loaded: $pictureUrl")

            binding.eventPicture.setImageURIWithPostProcessor(
                pictureUrl, { bitmap -> onEventImageLoaded(bitmap) }
            )
        }
        catch (t: Throwable) {
            Timber.e(t, "[EVENT] Error loading the event image")
        }
    }

    private fun maybeShowBlockedUsersWarning() {
        try {
            val blockedUsersInThisPlan =
                viewModel.blockedUsersInThisPlan
                    .filter {
                        // Users without an id are skipped, since suppression is looked up by
                        // numeric id.
                        val id = it.id
                        if (id == null) {
                            return@filter false
                        }

                        val userId = id.toLong()
                        return@filter !viewModel.isBlockedUserWarningSuppressed(userId)
                    }

            // Nothing is shown when every blocked user lacks an id or already has the warning
            // suppressed.
            if (blockedUsersInThisPlan.isEmpty()) {
                return
            }

            // Every id here is non-null because the filter dropped users without one, so this list
            // has one entry per remaining user.
            val whitelistedUserListIds = blockedUsersInThisPlan.mapNotNull { (it.id?.toLong()) }
            val whitelistedUserListNames = blockedUsersInThisPlan.mapNotNull { it.name }
            // Names come from mapNotNull and may be shorter than ids when a user has no name, so
            // pairing by index would misalign them; on a mismatch the dialog is shown without the
            // user lists.
            if (whitelistedUserListIds.size == whitelistedUserListNames.size) {
                EnterPlanWithBlockedUserDialogFragment.show(childFragmentManager, whitelistedUserListIds, whitelistedUserListNames);
            } else {
                Timber.e("[EVENT_DETAILS] whitelistedUserListIds has a different size than whitelistedUserListNames")
                EnterPlanWithBlockedUserDialogFragment.show(childFragmentManager)
            }
        }
        catch (t: Throwable) {
            Timber.e(t, "[EVENT_DETAILS] Error while maybe showing the blocked users warning")
        }
    }

    private fun setupInviteesViews() {
        // The same list feeds both names and pictures so they stay in the same order.
        val invites = findInviteesWithNamesWithCreatorFirst(INVITEES_BANNER_SIZE)
        setupInviteesNames(invites)
        setupInviteesProfilePictures(invites)
    }

    /**
     * Shifts the view to the right.
     *
     * @param view : the view to be moved
     * @param horizontalOffset pixels to add to current x position
     */
    private fun moveLayoutForwardForward(view: View, horizontalOffset: Float) = view.setX(view.x + horizontalOffset)

    /**
     * Shifts the view to the left.
     *
     * @param view: the view to be moved
     * @param horizontalOffset pixels to remove from current x position
     */
    fun moveLayoutBackward(view: View, horizontalOffset: Float) = view.setX(view.x - horizontalOffset)
}
