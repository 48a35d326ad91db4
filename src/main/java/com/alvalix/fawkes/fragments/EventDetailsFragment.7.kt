package com.alvalix.fawkes.fragments

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.CaptureActivity
import com.alvalix.fawkes.activities.EventDetailsActivity
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.CoreFragment
import com.alvalix.fawkes.core.OnNavigateToListener
import com.alvalix.fawkes.databinding.FragmentEventDetailsBinding
import com.alvalix.fawkes.dialogfragments.AlertDialogWithOneButtonAndCustomView
import com.alvalix.fawkes.dialogfragments.CalendarLinkDialogFragment
import com.alvalix.fawkes.dialogfragments.ConfirmActionDialogFragment
import com.alvalix.fawkes.dialogfragments.EditEventTitleDialogFragment
import com.alvalix.fawkes.dialogfragments.EnterPlanWithBlockedUserDialogFragment
import com.alvalix.fawkes.dialogfragments.EventActionsDialogFragment
import com.alvalix.fawkes.dialogfragments.NotificationOutStatusDialogFragment
import com.alvalix.fawkes.dialogfragments.PitchMessageDialogFragment
import com.alvalix.fawkes.dialogfragments.RSVPActionsDialogFragment
import com.alvalix.fawkes.dialogfragments.RSVPInConfirmationDialogFragment
import com.alvalix.fawkes.dialogfragments.SelectPhotoSourceDialogFragment
import com.alvalix.fawkes.dialogfragments.SelectSpecificTimeDialogFragment
import com.alvalix.fawkes.models.RSVPStatusType
import com.alvalix.fawkes.models.RealmWhenItemType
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
    SelectPhotoSourceDialogFragment.SelectPhotoSourceDialogFragmentListener,
    SelectSpecificTimeDialogFragment.OnSelectTimeListener,
    ChatFragment.RsvpClickListener {

    // user has tapped on the rsvp button in chat
    override fun onRsvpClicked() {
        // The fragment's view is required, and a missing view throws here, outside the try below,
        // so that catch does not log it.
        withNetworkCheck(view ?: throw IllegalArgumentException("Required value was null.")) {
            try {
                // A current user without an invite or an RSVP type throws. The catch below logs it
                // and no dialog opens.
                val rsvpStatusType: String = viewModel.getInviteForCurrentUser()?.rsvpStatusType?.type
                    ?: throw IllegalArgumentException("Required value was null.")
                RSVPActionsDialogFragment.show(childFragmentManager, rsvpStatusType)
            } catch (t: Throwable) {
                Timber.e(t, "[EVENT_DETAILS] Error updating an RSVP Status")
            }
        }
    }

    /**
     * lateinit: reading this before it is assigned throws UninitializedPropertyAccessException, so
     * makeWhenBackgroundLineTealIfNotSpecificTime needs binding set first.
     */
    lateinit var binding: FragmentEventDetailsBinding

    /**
     * viewModel must be injected before any handler or listener callback runs. Reading it earlier
     * throws.
     */
    @Inject
    internal lateinit var viewModel: EventDetailsViewModel

    /**
     * This is an inner class so that its handlers can use the fragment's viewModel, view and
     * childFragmentManager.
     */
    inner class UIInteractionHandler {

        fun onInButtonClicked(view: View) {
            // Returns silently when the fragment has no view, so a late click does nothing.
            val v = this@EventDetailsFragment.view ?: return
            withNetworkCheck(v) {
                // When the event scroll is locked, joining goes through a confirmation dialog that
                // gets the other users' IDs. Otherwise the user is put in the plan directly.
                if (viewModel.isEventScrollLocked) {
                    RSVPInConfirmationDialogFragment.show(
                        childFragmentManager,
                        RSVPStatusType.IN.type,
                        viewModel.getAllUserIDsNotIncludingCurrentUser()
                    )
                } else {
                    makeUserInPlan()
                }
            }
        }

        fun onMaybeButtonClicked(view: View) {
            val v = this@EventDetailsFragment.view ?: return
            withNetworkCheck(v) {
                viewModel.makeCurrentUserMaybe()
            }
        }

        fun onOutButtonClicked(view: View) {
            val v = this@EventDetailsFragment.view ?: return
            withNetworkCheck(v) {
                viewModel.makeCurrentUserOut()
            }
        }

        fun onChangeRSVPClicked(view: View) {
            val v = this@EventDetailsFragment.view ?: return
            withNetworkCheck(v) {
                // A missing invite or RSVP type throws inside the network-check block. This
                // handler has no catch of its own.
                val currentRSVPStatus: String = viewModel.getInviteForCurrentUser()?.rsvpStatusType?.type
                    ?: throw IllegalArgumentException("Required value was null.")
                RSVPActionsDialogFragment.show(childFragmentManager, currentRSVPStatus)
            }
        }

        fun onOverflowButtonClicked(view: View) {
            // Opens without a network check. The dialog gets the creator flag from the view model.
            EventActionsDialogFragment.show(childFragmentManager, viewModel.isCreator())
        }

        fun onWhereFieldClicked(view: View) {
            withNetworkCheck(view) {
                with(viewModel.event) {
                    navigateToEditWhereFragment(requireActivity(),
                        place?.placeId,
                        place?.placeName,
                        centerPoint?.latitude,
                        centerPoint?.longitude)
                }
            }
        }

        fun navigateToEditWhereFragment(
            activity: Activity,
            placeId: String?,
            placeName: String?,
            latitude: Double?,
            longitude: Double?,
        ) {
            // Latitude, longitude and place name are all required. Any null throws before
            // navigation, is logged, and nothing opens. The place ID alone may be null.
            try {
                // Inside with(Bundle()), `this` is the bundle, so the filled bundle is what the
                // listener receives.
                with(Bundle()) {
                    putBoolean(Constants.EXTRA_SHOW_NAVIGATION, true)
                    putDouble(Constants.EXTRA_LATITUDE, (latitude ?: throw IllegalArgumentException("Required value was null.")).toDouble())
                    putDouble(Constants.EXTRA_LONGITUDE, (longitude ?: throw IllegalArgumentException("Required value was null.")).toDouble())
                    putString(Constants.EXTRA_PLACE_ID, placeId)
                    putString(Constants.EXTRA_PLACE_NAME, placeName ?: throw IllegalArgumentException("Required value was null."))
                    (activity as? OnNavigateToListener)?.onNavigateToFragment(
                        CaptureActivity.CreateEventFragmentType.EDIT_WHERE,
                        this
                    )
                }
            } catch (t: Throwable) {
                // Only the throwable's text is logged here, not the throwable itself.
                Timber.e("[SELECT_WHERE] Error navigating to EditWhereFragment: $t")
            }
        }

        fun onShowCalendarDialogButtonClicked(view: View) {
            withNetworkCheck(view) {
                // A null calendar flag does nothing: neither dialog is shown.
                viewModel.isCalendarIntegrationEnabled?.let {
                    if (it) {
                        showPitchMessageDialog()
                    } else {
                        CalendarLinkDialogFragment.show(childFragmentManager,
                            getString(R.string.sync_plan_with_calendar),
                            CalendarLinkDialogFragment.Type.LINK_CALENDAR)
                    }
                }
            }
        }

        fun onShowCalendarSynced(view: View) {
            AlertDialogWithOneButtonAndCustomView.show(childFragmentManager,
                getString(R.string.we_update_calendar_when_plan_changes),
                getString(R.string.synced_to_calendar_title),
                getString(R.string.synced_to_calendar_button_text))
        }

        /**
         * Show the specific time dialog if calendar integration is enabled, otherwise offer to link a calendar
         */
        fun onSelectTimeDialogClicked(view: View) {
            // Here a null calendar flag counts as disabled and offers to link a calendar, unlike
            // the null handling in onShowCalendarDialogButtonClicked.
            if (viewModel.isCalendarIntegrationEnabled == true) {
                SelectSpecificTimeDialogFragment.show(childFragmentManager)
            } else {
                CalendarLinkDialogFragment.show(childFragmentManager,
                    getString(R.string.sync_plan_with_calendar),
                    CalendarLinkDialogFragment.Type.LINK_CALENDAR)
            }
        }


        fun onWhenFieldClicked(view: View) {
            onNavigateToEditWhenFragment()
        }

        private fun onNavigateToEditWhenFragment() {
            try {
                // A null whenItem falls through to the elvis below and opens SELECT_WHEN. A type
                // string that fromType cannot map throws and is logged. Only SPECIFIC opens the
                // pick-a-time screen. Mapped types with no branch do nothing.
                viewModel.event.whenItem?.let { whenItem ->
                    when (RealmWhenItemType.fromType(whenItem.type)
                        ?: throw IllegalArgumentException("Required value was null.")) {
                        RealmWhenItemType.AFTER -> {
                            (activity as? OnNavigateToListener)?.onNavigateToFragment(
                                EventDetailsActivity.EventDetailsFragmentType.SELECT_WHEN)
                        }
                        RealmWhenItemType.BEFORE -> {
                            (activity as? OnNavigateToListener)?.onNavigateToFragment(
                                EventDetailsActivity.EventDetailsFragmentType.SELECT_WHEN)
                        }
                        RealmWhenItemType.BETWEEN -> {
                            (activity as? OnNavigateToListener)?.onNavigateToFragment(
                                EventDetailsActivity.EventDetailsFragmentType.SELECT_WHEN)
                        }
                        RealmWhenItemType.SPECIFIC -> {
                            (activity as? OnNavigateToListener)?.onNavigateToFragment(
                                EventDetailsActivity.EventDetailsFragmentType.SELECT_WHEN_PICK_A_TIME)
                        }
                        RealmWhenItemType.MONTH_THIS -> {
                            (activity as? OnNavigateToListener)?.onNavigateToFragment(
                                EventDetailsActivity.EventDetailsFragmentType.SELECT_WHEN)
                        }
                        RealmWhenItemType.WEEKEND_NEXT -> {
                            (activity as? OnNavigateToListener)?.onNavigateToFragment(
                                EventDetailsActivity.EventDetailsFragmentType.SELECT_WHEN)
                        }
                        RealmWhenItemType.WEEKEND_THIS -> {
                            (activity as? OnNavigateToListener)?.onNavigateToFragment(
                                EventDetailsActivity.EventDetailsFragmentType.SELECT_WHEN)
                        }
                        else -> {
                        }
                    }
                } ?: (activity as? OnNavigateToListener)?.onNavigateToFragment(
                    EventDetailsActivity.EventDetailsFragmentType.SELECT_WHEN)
            } catch (t: Throwable) {
                Timber.e(t, "[EVENT_DETAILS] Error navigating to the select_when module")
            }
        }

        /**
         * Toggle the collapsed state of the UI
         */
        fun onCollapseUIButtonClicked(view: View) {
            // Coachmarks are removed before the collapsed state flips.
            removeAllCoachmarks()
            viewModel.isCollapsed = !viewModel.isCollapsed
        }

        fun onPeopleBannerClicked(view: View) {
            // The banner tap is recorded before the invite flow starts.
            coachMarkManager.peopleBannerHasBeenTapped()
            onInvitePeopleInternal()
        }

        fun onBackButtonClicked(view: View) {
            onNavigateBack()
        }

        /**
         * Navigate to the stream item activity
         */
        fun onNavigateToRelatedStreamItem(view: View) {
            try {
                val streamItemId = viewModel.event.streamId
                // A null or empty stream ID shows a toast and skips both the network check and the
                // navigation.
                if (streamItemId != null && streamItemId.isNotEmpty()) {
                    // This checks the fragment's own view rather than the clicked view passed in.
                    withNetworkCheck(this@EventDetailsFragment.view) {
                        navigateToStreamItemActivity(streamItemId)
                    }
                } else {
                    showToastShort(getString(R.string.error_no_stream_event_id))
                }
            } catch (t: Throwable) {
                Timber.e(t, "[EVENT_DETAILS] Error navigating to a parent stream item")
            }
        }

        private fun navigateToStreamItemActivity(streamItemId: String) {
            try {
                with(Bundle()) {
                    putString(Constants.EXTRA_STREAM_EVENT_ID, streamItemId)
                    (activity as? OnNavigateToListener)?.onNavigateToActivity(
                        EventDetailsActivity.EventDetailsActivityType.STREAM_ITEM,
                        this
                    )
                }
            } catch (t: Throwable) {
                // The stream ID is included in the log so a failed navigation can be traced.
                Timber.e(t, "[EVENT_DETAILS] Error navigating to a related stream item view. Id: $streamItemId")
            }
        }

    }

    override fun onOpenNotificationSettings() {
        onLaunchNotificationSettings()
    }

    override fun selectTime() {
        (activity as? OnNavigateToListener)?.onNavigateToFragment(EventDetailsActivity.EventDetailsFragmentType.SELECT_WHEN_PICK_A_TIME)
    }

    private fun showPitchMessageDialog() {
        PitchMessageDialogFragment.show(childFragmentManager)
    }


    /**
     * The teal background applies only when a when item exists and is not a specific time. A null
     * item gets the default background.
     */
    fun makeWhenBackgroundLineTealIfNotSpecificTime() {
        val whenItem = viewModel.whenItem
        if (whenItem != null && !whenItem.isSpecificTimeWhenItem()) {
            binding.whenContainer.setBackgroundResource(R.drawable.background_when_item_teal)
        } else {
            binding.whenContainer.setBackgroundResource(R.drawable.background_when_item)
        }
    }

    companion object {

    private var TAG_CHAT_FRAGMENT: String? = null

    fun newInstance(): EventDetailsFragment {
        return EventDetailsFragment().apply {
            // An empty arguments bundle is set so that `arguments` is never null for a fragment
            // made here.
            arguments = Bundle()
        }
    }
}
}
