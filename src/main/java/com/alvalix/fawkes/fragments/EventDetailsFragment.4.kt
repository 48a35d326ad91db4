package com.alvalix.fawkes.fragments

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.alvalix.fawkes.R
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
import com.alvalix.fawkes.models.RSVPStatusType
import com.alvalix.fawkes.models.RealmInvite
import com.alvalix.fawkes.utils.setPictureOrInitials
import com.alvalix.fawkes.viewmodels.EventDetailsViewModel
import javax.inject.Inject
import timber.log.Timber

/**
 * This fragment is the callback target for each listed dialog and for RSVP clicks from
 * ChatFragment.
 */
class EventDetailsFragment : CoreFragment(),
    CalendarLinkDialogFragment.CalendarLinkDialogListener,
    ConfirmActionDialogFragment.ConfirmActionDialogFragmentListener,
    EditEventTitleDialogFragment.EditEventTitleDialogFragmentListener,
    EnterPlanWithBlockedUserDialogFragment.EnterPlanWithBlockedUserDialogFragmentListener,
    EventActionsDialogFragment.EventActionsDialogFragmentListener,
    NotificationOutStatusDialogFragment.OpenNotificationSettingsListener,
    RSVPActionsDialogFragment.RSVPActionsDialogFragmentListener,
    RSVPInConfirmationDialogFragment.RSVPInListener,
    SelectPhotoSourceDialogFragment.SelectPhotoSourceDialogFragmentListener,
    SelectSpecificTimeDialogFragment.OnSelectTimeListener,
    ChatFragment.RsvpClickListener {

    /**
     * Read throughout the avatar setup. Reading it before it is assigned throws
     * UninitializedPropertyAccessException, which that method's catch logs.
     */
    lateinit var binding: FragmentEventDetailsBinding

    @Inject
    lateinit var viewModel: EventDetailsViewModel

    /**
     * Must match the number of containerForInvite and photoRsvp views listed below. Both checks
     * and the array indexing depend on it.
     */
    private val INVITEES_BANNER_SIZE = 9

    /**
     * Draws up to 9 invitee avatars, each with an RSVP badge, positions them by count, and sets
     * the overflow label. Invite i always goes into container i and badge i, so the list order
     * decides the on-screen order. Any failure is logged and not rethrown.
     */
    private fun setupInviteesProfilePictures(invites: List<RealmInvite>) {
        try {
            // Throws IllegalStateException when more than 9 invites are passed. The catch below
            // logs it, so nothing is drawn and the banner keeps whatever it showed before.
            check(invites.size <= INVITEES_BANNER_SIZE)
            Timber.d("inviteSize " + invites.size)

            // Container i holds the picture or initials of invite i. The array must list exactly
            // INVITEES_BANNER_SIZE views in index order.
            val containerViews: Array<RelativeLayout> = arrayOf(
                binding.containerForInvite0,
                binding.containerForInvite1,
                binding.containerForInvite2,
                binding.containerForInvite3,
                binding.containerForInvite4,
                binding.containerForInvite5,
                binding.containerForInvite6,
                binding.containerForInvite7,
                binding.containerForInvite8
            )

            val rsvpViews: Array<ImageView> = arrayOf(
                binding.photoRsvp0,
                binding.photoRsvp1,
                binding.photoRsvp2,
                binding.photoRsvp3,
                binding.photoRsvp4,
                binding.photoRsvp5,
                binding.photoRsvp6,
                binding.photoRsvp7,
                binding.photoRsvp8
            )

            // Guards the indexing in the loop below. A badge array shorter than the limit would
            // fail here rather than with an index error mid-loop.
            check(rsvpViews.size == INVITEES_BANNER_SIZE)

            // Each index stays below 9 because of the size check above, so both arrays can be
            // indexed directly.
            invites.forEachIndexed { index, invite ->
                setPictureOrInitials(
                    invite.invitee,
                    containerViews[index],
                    true,
                    viewModel.userDirectory
                )

                val rsvpView = rsvpViews[index]
                // Any status other than IN, MAYBE or OUT, including null, takes the else branch.
                when (invite.rsvpStatusType) {
                    RSVPStatusType.IN -> {
                        rsvpView.setImageResource(R.drawable.ic_in)
                        rsvpView.visibility = View.VISIBLE
                    }
                    RSVPStatusType.MAYBE -> {
                        rsvpView.setImageResource(R.drawable.ic_maybe)
                        rsvpView.visibility = View.VISIBLE
                    }
                    RSVPStatusType.OUT -> {
                        rsvpView.setImageResource(R.drawable.ic_cant_make_it)
                        rsvpView.visibility = View.VISIBLE
                    }
                    else -> rsvpView.visibility = View.GONE // Hide the ImageView if no RSVP status is available
                }
                rsvpViews[index].visibility = View.VISIBLE // Show the ImageView
            }

            // set the number in the overflow photo
            val overflow =  viewModel.event.invites.size - invites.size

            // Overflow is the number of invites on the event that are not passed in here. For
            // example, 12 invites on the event with 9 passed in gives "+3". A zero or negative
            // result hides the label and clears its text.
            if (overflow > 0) {
                binding.photoOverflow.visibility = View.VISIBLE
                binding.photoOverflow.text = "+$overflow"
            } else {
                binding.photoOverflow.visibility = View.GONE
                binding.photoOverflow.text = ""
            }

            // context!! throws NullPointerException when the fragment is not attached. The catch
            // below logs it, and no container is shown or positioned.
            val width = context!!.resources.getDimension(
                R.dimen.event_details_people_photo_dimen
            )
            val widthInInt = width.toInt()
            // The overlap is 80% of the photo width. For example, a 40.0 dimension gives 32. It is
            // the step between neighbouring avatars in the counts from 1 to 8.
            val horizontalOverlap = (width * 0.80).toInt() // you can modify the overlap parameter here
            Timber.d("Drawee Width " + width)

            // One hand-tuned layout per count. The offsets use integer division, so results are
            // truncated. For example, with a width of 40px, the overlap is 32; for two invites the
            // offsets are -32 + 4 = -28 and 8 - 4 = 4. A count of 0 falls to the empty else
            // branch, so no container is shown or moved.
            when (invites.size) {
                1 -> {
                    showView(binding.containerForInvite0)
                    setPositionXforView(binding.containerForInvite0, widthInInt,  2, -horizontalOverlap / 2)
                    hideView(binding.photoOverflow)
                }
                2 -> {
                    showView(binding.containerForInvite0)
                    showView(binding.containerForInvite1)
                    setPositionXforView(binding.containerForInvite0, widthInInt,  2, -horizontalOverlap + horizontalOverlap / 8)
                    setPositionXforView(binding.containerForInvite1, widthInInt,  2, horizontalOverlap / 4 - horizontalOverlap / 8)
                    hideView(binding.photoOverflow)
                }
                3 -> {
                    // Odd counts of 3, 5, 7 and 9 shift the whole people container forward by 3%
                    // of the photo width. Count 8 shifts it backward by 4% instead, and counts 1,
                    // 2, 4 and 6 do not shift it.
                    moveLayoutForwardForward(binding.eventPeopleContainer, widthInInt * 0.03f)
                    showView(binding.containerForInvite0)
                    showView(binding.containerForInvite1)
                    showView(binding.containerForInvite2)
                    setPositionXforView(binding.containerForInvite0, widthInInt,  2, -horizontalOverlap * 2 + horizontalOverlap / 2)
                    setPositionXforView(binding.containerForInvite1, widthInInt,  2, -horizontalOverlap / 2)
                    setPositionXforView(binding.containerForInvite2, widthInInt,  2, widthInInt / 2 - horizontalOverlap / 8)
                    hideView(binding.photoOverflow)
                }
                4 -> {
                    showView(binding.containerForInvite0)
                    showView(binding.containerForInvite1)
                    showView(binding.containerForInvite2)
                    showView(binding.containerForInvite3)
                    setPositionXforView(binding.containerForInvite0, widthInInt,  2, -horizontalOverlap * 2 + horizontalOverlap / 8)
                    setPositionXforView(binding.containerForInvite1, widthInInt,  2, -horizontalOverlap + horizontalOverlap / 8)
                    setPositionXforView(binding.containerForInvite2, widthInInt,  2, horizontalOverlap / 4 - horizontalOverlap / 8)
                    setPositionXforView(binding.containerForInvite3, widthInInt,  2, widthInInt - horizontalOverlap / 8)
                    hideView(binding.photoOverflow)
                }
                5 -> {
                    moveLayoutForwardForward(binding.eventPeopleContainer, widthInInt * 0.03f)
                    showView(binding.containerForInvite0)
                    showView(binding.containerForInvite1)
                    showView(binding.containerForInvite2)
                    showView(binding.containerForInvite3)
                    showView(binding.containerForInvite4)
                    setPositionXforView(binding.containerForInvite0, widthInInt,  2, -horizontalOverlap * 3 + horizontalOverlap / 2)
                    setPositionXforView(binding.containerForInvite1, widthInInt,  2, -horizontalOverlap * 2 + horizontalOverlap / 2)
                    setPositionXforView(binding.containerForInvite2, widthInInt,  2, -horizontalOverlap / 2)
                    setPositionXforView(binding.containerForInvite3, widthInInt,  2, horizontalOverlap / 2 - horizontalOverlap / 8)
                    setPositionXforView(binding.containerForInvite4, widthInInt,  2, horizontalOverlap * 3 / 2 - horizontalOverlap / 8)
                    hideView(binding.photoOverflow)
                }
                6 -> {
                    showView(binding.containerForInvite0)
                    showView(binding.containerForInvite1)
                    showView(binding.containerForInvite2)
                    showView(binding.containerForInvite3)
                    showView(binding.containerForInvite4)
                    showView(binding.containerForInvite5)
                    setPositionXforView(binding.containerForInvite0, widthInInt,  2, -horizontalOverlap * 3 + horizontalOverlap / 8)
                    setPositionXforView(binding.containerForInvite1, widthInInt,  2, -horizontalOverlap * 2 + horizontalOverlap / 8)
                    setPositionXforView(binding.containerForInvite2, widthInInt,  2, -horizontalOverlap + horizontalOverlap / 8)
                    setPositionXforView(binding.containerForInvite3, widthInInt,  2, horizontalOverlap / 4 - horizontalOverlap / 8)
                    setPositionXforView(binding.containerForInvite4, widthInInt,  2, widthInInt - horizontalOverlap / 8)
                    setPositionXforView(binding.containerForInvite5, widthInInt,  2, widthInInt + horizontalOverlap - horizontalOverlap / 8)
                    hideView(binding.photoOverflow)
                }
                7 -> {
                    moveLayoutForwardForward(binding.eventPeopleContainer, widthInInt * 0.03f)
                    showView(binding.containerForInvite0)
                    showView(binding.containerForInvite1)
                    showView(binding.containerForInvite2)
                    showView(binding.containerForInvite3)
                    showView(binding.containerForInvite4)
                    showView(binding.containerForInvite5)
                    showView(binding.containerForInvite6)
                    setPositionXforView(binding.containerForInvite0, widthInInt,  2, -horizontalOverlap * 4 + horizontalOverlap / 2)
                    setPositionXforView(binding.containerForInvite1, widthInInt,  2, -horizontalOverlap * 3 + horizontalOverlap / 2)
                    setPositionXforView(binding.containerForInvite2, widthInInt,  2, -horizontalOverlap * 2 + horizontalOverlap / 2)
                    setPositionXforView(binding.containerForInvite3, widthInInt,  2, -horizontalOverlap / 2)
                    setPositionXforView(binding.containerForInvite4, widthInInt,  2, horizontalOverlap / 2 - horizontalOverlap / 8)
                    setPositionXforView(binding.containerForInvite5, widthInInt,  2, horizontalOverlap * 3 / 2 - horizontalOverlap / 8)
                    setPositionXforView(binding.containerForInvite6, widthInInt,  2, horizontalOverlap * 5 / 2 - horizontalOverlap / 8)
                    hideView(binding.photoOverflow)
                }
                8 -> {
                    moveLayoutBackward(binding.eventPeopleContainer, widthInInt * 0.04f)
                    showView(binding.containerForInvite0)
                    showView(binding.containerForInvite1)
                    showView(binding.containerForInvite2)
                    showView(binding.containerForInvite3)
                    showView(binding.containerForInvite4)
                    showView(binding.containerForInvite5)
                    showView(binding.containerForInvite6)
                    showView(binding.containerForInvite7)
                    setPositionXforView(binding.containerForInvite0, widthInInt,  2, -horizontalOverlap * 4 + horizontalOverlap / 8)
                    setPositionXforView(binding.containerForInvite1, widthInInt,  2, -horizontalOverlap * 3 + horizontalOverlap / 8)
                    setPositionXforView(binding.containerForInvite2, widthInInt,  2, -horizontalOverlap * 2 + horizontalOverlap / 8)
                    setPositionXforView(binding.containerForInvite3, widthInInt,  2, -horizontalOverlap + horizontalOverlap / 8)
                    setPositionXforView(binding.containerForInvite4, widthInInt,  2, horizontalOverlap / 4 - horizontalOverlap / 8)
                    setPositionXforView(binding.containerForInvite5, widthInInt,  2, widthInInt - horizontalOverlap / 8)
                    setPositionXforView(binding.containerForInvite6, widthInInt,  2, widthInInt + horizontalOverlap - horizontalOverlap / 8)
                    setPositionXforView(binding.containerForInvite7, widthInInt,  2, horizontalOverlap * 2 + widthInInt - horizontalOverlap / 8)
                    hideView(binding.photoOverflow)
                }
                9 -> {
                    moveLayoutForwardForward(binding.eventPeopleContainer,widthInInt * 0.030f)
                    showView(binding.containerForInvite0)
                    showView(binding.containerForInvite1)
                    showView(binding.containerForInvite2)
                    showView(binding.containerForInvite3)
                    showView(binding.containerForInvite4)
                    showView(binding.containerForInvite5)
                    showView(binding.containerForInvite6)
                    showView(binding.containerForInvite7)
                    showView(binding.containerForInvite8)

                    // Nine avatars are spaced by 70% of the photo width instead of the 80% used
                    // for the other counts. For example, a 40px photo gives 28px steps instead of
                    // 32px.
                    val offSetFor9 = (widthInInt * 0.70).toInt()
                    setPositionXforView(binding.containerForInvite0, widthInInt,  2, -offSetFor9 * 5 + offSetFor9 / 2)
                    setPositionXforView(binding.containerForInvite1, widthInInt,  2, -offSetFor9 * 4 + offSetFor9 / 2)
                    setPositionXforView(binding.containerForInvite2, widthInInt,  2, -offSetFor9 * 3 + offSetFor9 / 2)
                    setPositionXforView(binding.containerForInvite3, widthInInt,  2, -offSetFor9 * 2 + offSetFor9 / 2)
                    setPositionXforView(binding.containerForInvite4, widthInInt,  2, -offSetFor9 / 2)
                    setPositionXforView(binding.containerForInvite5, widthInInt,  2, offSetFor9 / 2 - offSetFor9 / 8)
                    setPositionXforView(binding.containerForInvite6, widthInInt,  2, offSetFor9 * 3 / 2 - offSetFor9 / 8)
                    setPositionXforView(binding.containerForInvite7, widthInInt,  2, offSetFor9 * 2 + offSetFor9 / 2 - offSetFor9 / 8)
                    setPositionXforView(binding.containerForInvite8, widthInInt,  2, offSetFor9 * 3 + offSetFor9 / 2 - offSetFor9 / 8)
                    hideView(binding.photoOverflow)
                }
                else -> {}
            }
        } catch (t: Throwable) {
            // Catching Throwable means a bad invite list, a detached fragment or an unset binding
            // only produces a log line. Views updated before the failure keep their new state.
            Timber.e(t, "[EVENT_DETAILS] Error setting up the invitees profile pictures")
        }
    }

}
