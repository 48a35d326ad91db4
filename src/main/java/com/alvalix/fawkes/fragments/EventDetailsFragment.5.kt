package com.alvalix.fawkes.fragments

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.view.View
import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.EventDetailsActivity
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.analytics.AnalyticsState
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.CoreFragment
import com.alvalix.fawkes.core.OnNavigateToListener
import com.alvalix.fawkes.core.RequestCode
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
import com.alvalix.fawkes.models.RealmInvite
import com.alvalix.fawkes.utils.getSelectPhotoIntent
import com.alvalix.fawkes.utils.getTakePhotoIntent
import com.alvalix.fawkes.utils.extensions.hideKeyboard
import com.alvalix.fawkes.viewmodels.EventDetailsViewModel
import com.instabug.library.IBGInvocationMode
import com.instabug.library.Instabug
import javax.inject.Inject
import kotlin.math.min
import timber.log.Timber

@Suppress("detekt:TooManyFunctions")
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
    ChatFragment.RsvpClickListener,
    SelectSpecificTimeDialogFragment.OnSelectTimeListener {

    @Inject lateinit var viewModel: EventDetailsViewModel

    lateinit var binding: FragmentEventDetailsBinding

    @Suppress("detekt:LongMethod", "detekt:ComplexMethod", "detekt:StringTemplate")
    private fun setCollapsedMode(isCollapsed: Boolean) {
        Timber.d("[EVENT_DETAILS] Setting collapse mode to: $isCollapsed")
        if (isCollapsed) {
            // Transitioning to collapsed mode.
            binding.eventPicture.visibility = View.GONE
            binding.eventPictureCollapsed.visibility = View.VISIBLE
            binding.fragmentEventDetailsExpandedDetails.visibility = View.GONE
            binding.eventWhatCollapsed.visibility = View.VISIBLE
            binding.fragmentEventDetailsRsvpCollapsed.visibility = View.GONE
            binding.fragmentEventDetailsRsvpExpanded.visibility = View.GONE
            binding.fragmentEventDetailsExpandButton.setImageResource(R.drawable.ic_arrow_drop_down_black_48dp)

            // Dismiss any views that are annoying if left on the screen.
            removeAllCoachmarks()
        } else {
            // Transitioning to expanded mode.
            val hasRSVPSet = viewModel.hasRSVPSet
            binding.eventPicture.visibility = View.VISIBLE
            binding.eventPictureCollapsed.visibility = View.GONE
            binding.fragmentEventDetailsExpandedDetails.visibility = View.VISIBLE
            binding.eventWhatCollapsed.visibility = View.GONE
            // Exactly one of the two RSVP panels is shown when expanded: the compact one once an
            // RSVP is set, the full prompt otherwise.
            binding.fragmentEventDetailsRsvpCollapsed.visibility = if (hasRSVPSet) View.VISIBLE else View.GONE
            binding.fragmentEventDetailsRsvpExpanded.visibility = if (!hasRSVPSet) View.VISIBLE else View.GONE
            binding.fragmentEventDetailsExpandButton.setImageResource(R.drawable.ic_arrow_drop_up_black_48dp)

            // Hide any keyboard that may still be showing.
            hideKeyboard()
        }
    }

    private fun setupInviteesNames(invites: List<RealmInvite>) {
        binding.fragmentEventDetailsTextViewInvitees?.text = generateAttendeesTextString(invites)
    }

    @Suppress("detekt:ComplexMethod", "detekt:TooGenericExceptionCaught")
    private fun generateAttendeesTextString(invites: List<RealmInvite>): String? {
        try {
            val userDirectory = viewModel.userDirectory
            // Overflow is the event's total invite count minus the invites passed in, so a caller
            // passing a shortened list gets the rest summarised as "& N more."
            val overflow = viewModel.event.invites.size - invites.size
            var attendeesNamesText: String? = null
            when (invites.size) {
                0 -> attendeesNamesText = null
                1 -> attendeesNamesText = YOU
                else -> {
                    // Generate the text showing all of the attendees.
                    for ((i, invite) in invites.withIndex()) {
                        attendeesNamesText = when {
                            // The first entry is always rendered as YOU, whichever invite it is.
                            i == 0 -> YOU
                            i == invites.size - 1 -> attendeesNamesText +
                                    "${if (overflow > 0) "," else " &"} ${invite.getFormattedName(userDirectory, true)}"
                            else -> attendeesNamesText + ", ${invite.getFormattedName(userDirectory, true)}"
                        }
                    }
                }
            }

            // overflow counts invites left out of the list, e.g. 6 invites with 3 shown gives
            // "You, A, B & 3 more." When nothing is left out, the last name is joined with " &"
            // instead, e.g. "You, A & B".
            if (overflow > 0) {
                attendeesNamesText += " & $overflow more."
            }

            return attendeesNamesText
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT_DETAILS] Error generating the attendees text string")
            return null
        }
    }

    @Suppress("detekt:TooGenericExceptionCaught")
    private fun findInviteesWithNamesWithCreatorFirst(limit: Int): List<RealmInvite> {
        try {
            // This require sits inside the try, so a negative limit logs and returns an empty list
            // instead of throwing.
            require(limit >= 0)

            if (limit == 0) {
                return listOf()
            }

            val event = viewModel.event
            // Only invites whose invitee has a non-empty name are considered.
            val invites = requireNotNull(event.invites.filter { !it.invitee?.name.isNullOrEmpty() }.filterNotNull())

            require(invites.isNotEmpty())

            val (creatorInviteList, otherInvites) = invites.partition { it.invitee?.id == viewModel.creatorId }
            // Exactly one named creator invite is required; none or several falls through to the
            // catch and returns an empty list.
            require(creatorInviteList.size == 1)
            val creatorInvite = creatorInviteList[0]

            // Result holds at most min(named invites, limit) entries with the creator first, e.g.
            // limit 3 and 5 named invites gives the creator plus 2 others.
            return mutableListOf(creatorInvite) + otherInvites.take(min(invites.size, limit) - 1)
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT_DETAILS] Error finding valid attendees")
            return listOf()
        }
    }

    override fun onLeaveEvent() {
        ConfirmActionDialogFragment.showWithLeaveEventAction(childFragmentManager)
    }

    override fun onDeleteEvent() {
        ConfirmActionDialogFragment.showWithDeleteEventAction(childFragmentManager)
    }

    override fun onRenameEvent() {
        val currentName = viewModel.event.whatItem?.name
        EditEventTitleDialogFragment.show(childFragmentManager, currentName)
    }

    override fun onUpdatePicture() {
        SelectPhotoSourceDialogFragment.show(childFragmentManager)
    }

    /**
     * Navigation only happens if the host activity implements OnNavigateToListener; otherwise the
     * tap does nothing.
     */
    override fun onSelectPhotoFromWebSelected() {
        (activity as? OnNavigateToListener)
            ?.onNavigateToFragment(EventDetailsActivity.EventDetailsFragmentType.SEARCH_FOR_PHOTO)
    }

    override fun onReport() {
        @Suppress("detekt:TooGenericExceptionCaught")
        try {
            if (Instabug.isEnabled()) {
                // Tags are cleared first so tags from an earlier report don't carry into this one.
                Instabug.resetTags()
                Instabug.addTags(Constants.REPORT_FROM_PLAN_SHELL)
                Instabug.invoke(IBGInvocationMode.IBGInvocationModeFeedbackSender)
            }
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT_DETAILS_FRAGMENT] Instabug not enabled")
        }
    }

    override fun onInvitePeople() {
        onInvitePeopleInternal()
    }

    private fun onInvitePeopleInternal() {
        (activity as? OnNavigateToListener)
            ?.onNavigateToFragment(EventDetailsActivity.EventDetailsFragmentType.EVENT_PEOPLE_LIST)
    }

    @Suppress("detekt:TooGenericExceptionCaught")
    override fun onLaunchNotificationSettings() {
        @Suppress("detekt:TooGenericExceptionCaught")
        try {
            val initParams = Bundle()
            // A null event id fails here and the navigation below is skipped; the error is only
            // logged.
            initParams.putInt(Constants.EXTRA_EVENT_ID, requireNotNull(viewModel.event.id) { "eventId" }.toInt())
            initParams.putString(Constants.EXTRA_NOTIFICATION_SETTING, getCurrentNotificationSetting().serializedValue)
            (activity as? OnNavigateToListener)
                ?.onNavigateToFragment(EventDetailsActivity.EventDetailsFragmentType.NOTIFICATION_SETTINGS, initParams)
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT_DETAILS] Error launching the notification settings fragment")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d("[EVENT_DETAILS] Destroying event details fragment")
    }

    override fun onSelectPhotoFromCameraSelected() {
        // Without camera permission this only requests it and does not open the camera or record
        // the camera screen state.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                RequestCode.PERMISSIONS_TAKE_PHOTO
            )
        } else {
            AnalyticsManager.advanceToState(
                AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.IMAGE_CAMERA)
            )
            startIntent(getTakePhotoIntent(context))
        }
    }

    override fun onSelectPhotoFromLocalImagesSelected() {
        AnalyticsManager.advanceToState(
            AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.IMAGE_GALLERY)
        )
        startIntent(getSelectPhotoIntent())
    }

    private fun startIntent(intent: Intent) {
        // Camera intents carry the target Uri of the photo; remember it.
        if (intent.hasExtra(MediaStore.EXTRA_OUTPUT)) {
            takenPhotoPath = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
            // Every camera target Uri is kept in the list, even after takenPhotoPath is replaced
            // by a later one.
            takenPhotoPaths.add(takenPhotoPath)
        }

        // Camera and gallery both use GET_PHOTO, so the result handler cannot tell them apart by
        // request code.
        startActivityForResult(intent, RequestCode.GET_PHOTO)
    }

    override fun onRemovePhotoSelected() {
        // The photo is cleared even when the event has no id; only the analytics event needs the
        // id.
        viewModel.setSelectedPhotoPath(null)
        viewModel.event.id?.let { eventId ->
            AnalyticsManager.trackEvent(
                AnalyticsEvent.TrayIngredientDeleted(
                    eventId.toInt(),
                    AnalyticsEvent.TrayIngredientDeleted.DeletedIngredent.IMAGE.typeName
                )
            )
        }
    }

    /** The path of the photo the user just took. */
    private var takenPhotoPath: Uri? = null

    /** List of all the photos the user has taken in this instance of the fragment. */
    private val takenPhotoPaths = mutableListOf<Uri?>()
    private val YOU = "You"
}
