package com.alvalix.fawkes.fragments

import android.os.Bundle
import android.util.TypedValue
import com.alvalix.fawkes.R
import com.alvalix.fawkes.core.CoreFragment
import com.alvalix.fawkes.core.NotificationSetting
import com.alvalix.fawkes.dialogfragments.AlertDialogWithOneButtonAndCustomView
import com.alvalix.fawkes.dialogfragments.CalendarLinkDialogFragment
import com.alvalix.fawkes.dialogfragments.ConfirmActionDialogFragment
import com.alvalix.fawkes.dialogfragments.EditEventTitleDialogFragment
import com.alvalix.fawkes.dialogfragments.EnterPlanWithBlockedUserDialogFragment
import com.alvalix.fawkes.dialogfragments.EventActionsDialogFragment
import com.alvalix.fawkes.dialogfragments.NotificationOutStatusDialogFragment
import com.alvalix.fawkes.dialogfragments.ProgressDialogFragment
import com.alvalix.fawkes.dialogfragments.RSVPActionsDialogFragment
import com.alvalix.fawkes.dialogfragments.RSVPInConfirmationDialogFragment
import com.alvalix.fawkes.dialogfragments.SelectPhotoSourceDialogFragment
import com.alvalix.fawkes.dialogfragments.SelectSpecificTimeDialogFragment
import com.alvalix.fawkes.models.RSVPStatusType
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.EventDetailsViewModel
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import javax.inject.Inject
import timber.log.Timber

/**
 * Implements the listener interface of each dialog it opens, plus the chat fragment's RSVP
 * listener, so their results come back to this fragment.
 */
class EventDetailsFragment: CoreFragment(),
        RSVPActionsDialogFragment.RSVPActionsDialogFragmentListener,
        EventActionsDialogFragment.EventActionsDialogFragmentListener,
        EnterPlanWithBlockedUserDialogFragment.EnterPlanWithBlockedUserDialogFragmentListener,
        RSVPInConfirmationDialogFragment.RSVPInListener,
        NotificationOutStatusDialogFragment.OpenNotificationSettingsListener,
        EditEventTitleDialogFragment.EditEventTitleDialogFragmentListener,
        SelectSpecificTimeDialogFragment.OnSelectTimeListener,
        SelectPhotoSourceDialogFragment.SelectPhotoSourceDialogFragmentListener,
        ConfirmActionDialogFragment.ConfirmActionDialogFragmentListener,
        ChatFragment.RsvpClickListener,
        CalendarLinkDialogFragment.CalendarLinkDialogListener{

    companion object {

        private val TAG_CHAT_FRAGMENT = "CHAT_FRAGMENT"


        /**
         * The arguments bundle is empty but non-null. All event state comes from the injected view
         * model, not from the arguments.
         */
        fun newInstance() : EventDetailsFragment {
            val fragment = EventDetailsFragment()
            val arguments = Bundle()
            fragment.arguments = arguments
            return fragment
        }
    }

    /* COMPONENTS */
    // View model
    @Inject internal lateinit var viewModel: EventDetailsViewModel


    /* LIFECYCLE */

    override fun onBindToViewModel() {
        // Runs the base class bindings before this fragment adds its own subscriptions. Each
        // subscription is bound to the fragment's lifecycle, so it ends together with the
        // fragment.
        super.onBindToViewModel()

        // Update the UI accordingly if it should be displayed in a collapsed mode
        viewModel.isCollapsedObservable()
            .bindToLifecycle(this)
            .subscribeWithNamedParams(
                onError = { error ->
                    Timber.e(error)
                },
                onNext = { isCollapsed ->
                    setCollapsedMode(isCollapsed)
                }
            )

        // Load the event
        viewModel.eventObservable
                .bindToLifecycle(this)
                .subscribeWithNamedParams(
                        onNext = {

                            Timber.d("[PHOTO] The event was loaded. Picture: ${viewModel.event.pictureUrl}")

                            // Pull out the invite and save whether the invitee was previously OUT
                            wasRSVPStatusOUT = viewModel.inviteForCurrentUser?.rsvpStatusType == RSVPStatusType.OUT

                            // Set up the invitee views
                            setupInviteesViews()

                            // Image
                            loadEventImage()

                            // Reset to initial state
                            setCollapsedMode(viewModel.isCollapsed())

                            // Check for any non-registered invites (used to warn of non-registered contacts)
                            val nonRegisteredInvites = viewModel.event.invites.filter { invite -> invite.invitee == null || invite.invitee?.registered == false }

                            if(viewModel.showNonRegisteredUsersDialog && nonRegisteredInvites.isNotEmpty()){

                                // At least one of the invitees is not registered yet

                                // Build the dialog message
                                val message = buildInviteMessage( nonRegisteredInvites )

                                // Show the dialog
                                showSentInviteesDialog(message)
                            }

                            // If we have a chat group id, maybe show the chat fragment
                            viewModel.event.id?.let { eventId ->
                                maybeShowChatFragment(eventId)
                            }

                            // Mark event notifications as read
                            viewModel.markEventNotificationsAsRead()

                            // Maybe display a warning for blocked user
                            maybeShowBlockedUsersWarning()

                            makeWhenBackgroundLineTealIfNotSpecificTime()

                            // Special case for long what names
                            val whatName = viewModel.event.whatItem?.name
                            whatName?.let {

                                // Test if the length is too high
                                if(whatName.length > 16){

                                    // Change the text size
                                    binding.eventWhat.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_huge))
                                }
                            }

                            maybeDisplayCoachMarks()
                        }
                )

        // The picture of the event was updated
        viewModel.eventPictureUpdatedObservable
                .bindToLifecycle(this)
                .subscribeWithNamedParams(
                        onError = { error ->
                            Timber.e(error)
                        },
                        onNext = {
                            loadEventImage()
                        }
                )

        // The invites were updated
        viewModel.invitesObservable
                .bindToLifecycle(this)
                .subscribeWithNamedParams(
                        onNext = {
                            // Update the invitees
                            setupInviteesViews()
                        }
                )

        // Also update the event if the image was uploaded successfully
        viewModel.imageUploadedSubject
                .bindToLifecycle(this)
                .subscribeWithNamedParams(
                        onNext = { imageUploaded ->
                            if(imageUploaded){
                                // Update the event
                                viewModel.updateEvent()
                            }
                        }
                )

        // React to updates of the current user's invite status
        viewModel.eventInviteUpdatedObservable
                .bindToLifecycle(this)
                .subscribeWithNamedParams(
                        onError = { error ->
                            ProgressDialogFragment.dismiss(childFragmentManager)
                            Timber.e(error, "[RX] EventDeletedOrLeft stream terminated abnormally")
                        },
                        onNext = { rsvpStatusType ->
                            ProgressDialogFragment.dismiss(childFragmentManager)
                            when(rsvpStatusType){
                                // The progress dialog is dismissed before this branch runs, in
                                // both onNext and onError, so a failed update never leaves it on
                                // screen.
                                RSVPStatusType.IN -> {

                                    // Only display the dialog when the invite status changes from OUT to IN
                                    if(wasRSVPStatusOUT){
                                        // IN shows the confirmation but, unlike MAYBE, leaves the
                                        // notification settings unchanged.
                                        RSVPInConfirmationDialogFragment.show(childFragmentManager, resources.getString(R.string.you_re_in))
                                        // Cleared right after showing, so the "you're in" dialog
                                        // appears once per OUT to IN change and not on every later
                                        // IN emission.
                                        wasRSVPStatusOUT = false
                                    }
                                }
                                RSVPStatusType.OUT -> {
                                    // Display a dialog to ask whether to open notifications page in settings or not
                                    NotificationOutStatusDialogFragment.show(childFragmentManager)
                                    // Recording OUT here makes a later IN or MAYBE update count as
                                    // a change back, which is the only case where those branches
                                    // show a confirmation.
                                    wasRSVPStatusOUT = true
                                }
                                RSVPStatusType.MAYBE -> {
                                    // The flag is true only if the current user's invite was OUT
                                    // when the event was last loaded, or an OUT update arrived
                                    // since. Without this check every repeated MAYBE emission
                                    // would mute push notifications again and reopen the dialog.
                                    if(wasRSVPStatusOUT){
                                        // Only display the dialog when the invite status changes from OUT to MAYBE
                                        viewModel.applyNotificationSettings(NotificationSetting.MUTE_ALL_PUSH_NOTIFICATIONS)
                                        // Push notifications are set to muted before the
                                        // confirmation is shown, and only on an OUT to MAYBE
                                        // change. A plain MAYBE update leaves the settings as they
                                        // are.
                                        RSVPInConfirmationDialogFragment.show(childFragmentManager, resources.getString(R.string.you_re_maybe))
                                        // Cleared so further MAYBE or IN emissions are treated as
                                        // no change and stay silent, until an OUT update sets the
                                        // flag again.
                                        wasRSVPStatusOUT = false
                                    }
                                }
                                // The flag is not updated here because the screen is left for the
                                // main activity.
                                RSVPStatusType.LEFT -> {
                                    Timber.d("[EVENT_DETAILS] The event was deleted or the user left it, moving away from this activity/fragment...")
                                    // The event was deleted or the user left it, move back
                                    navigateToMainActivity()
                                }
                                else -> {
                                    // Any other status is only logged, and the OUT flag keeps its
                                    // previous value.
                                    Timber.d("[EVENT_DETAILS] The invite was updated to $rsvpStatusType")
                                }
                            }
                        }
                )

        // The outcome is only logged and changes no UI. A failure goes through onError, which logs
        // without the error itself.
        viewModel.wereNotificationSettingsUpdatedObservable
                .bindToLifecycle(this)
                .subscribeWithNamedParams (
                        onError = {
                            Timber.d("[EVENT_DETAILS] Changing notification settings failed")
                        },
                        onNext = { successful ->
                            Timber.d("[EVENT_DETAILS] The notification settings were changed")
                        }
                )



        // Calendar Sync
        viewModel.displayDialogObservable
                .bindToLifecycle(this)
                .subscribeWithNamedParams(
                        onError = { error ->
                            Timber.e(error)
                        },
                        onNext = {dialogType ->
                            when(dialogType){
                                // Both calendar dialog types use the same title and differ only in
                                // the dialog Type passed. Any other value shows nothing.
                                EventDetailsViewModel.CalendarDialogType.FOR_USERS_WITHOUT_CALENDAR_SYNC_ENABLED -> {
                                    // Display the link calendar dialog
                                    CalendarLinkDialogFragment.show(childFragmentManager, getString(R.string.sync_plan_with_calendar), CalendarLinkDialogFragment.Type.LINK_CALENDAR)
                                }
                                // SYNC_PLAN is used for users who already have calendar sync
                                // enabled, and LINK_CALENDAR for those who do not.
                                EventDetailsViewModel.CalendarDialogType.FOR_USERS_WITH_CALENDAR_SYNC_ENABLED -> {
                                    // Display the sync dialog
                                    CalendarLinkDialogFragment.show(childFragmentManager, getString(R.string.sync_plan_with_calendar), CalendarLinkDialogFragment.Type.SYNC_PLAN)
                                }
                                else -> {
                                    // Do nothing
                                }
                            }
                        }
                )

        // A true value means syncing was turned on for this plan. A false value shows the error
        // message in the same kind of dialog.
        viewModel.wasSyncingActivatedForThisPlanObservable
                .bindToLifecycle(this)
                .subscribeWithNamedParams(
                        onError = { error ->
                            Timber.e(error)
                        },
                        onNext = { shouldDisplayDialog ->
                            if(shouldDisplayDialog){
                                // Success and error dialogs share the title and button text, and
                                // only the message string differs.
                                AlertDialogWithOneButtonAndCustomView.show(
                                        childFragmentManager,
                                        getString(R.string.we_update_calendar_when_plan_changes),
                                        getString(R.string.synced_to_calendar_title),
                                        getString(R.string.synced_to_calendar_button_text), )

                            } else {
                                // This is the error case. It uses the same dialog and title as the
                                // success case, so only the message text tells the two apart.
                                AlertDialogWithOneButtonAndCustomView.show(
                                        childFragmentManager,
                                        getString(R.string.synced_to_calendar_message_error),
                                        getString(R.string.synced_to_calendar_title),
                                        getString(R.string.synced_to_calendar_button_text), )
                            }
                        }
                )

    }

}
