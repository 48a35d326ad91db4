package com.alvalix.fawkes.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.FragmentTransaction
import android.view.View
import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.EventDetailsActivity
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.core.CoachmarkManager
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.CoreFragment
import com.alvalix.fawkes.core.NotificationSetting
import com.alvalix.fawkes.core.OnNavigateToListener
import com.alvalix.fawkes.core.RequestCode
import com.alvalix.fawkes.databinding.FragmentEventDetailsBinding
import com.alvalix.fawkes.dialogfragments.CalendarLinkDialogFragment
import com.alvalix.fawkes.dialogfragments.ConfirmActionDialogFragment
import com.alvalix.fawkes.dialogfragments.EditEventTitleDialogFragment
import com.alvalix.fawkes.dialogfragments.EnterPlanWithBlockedUserDialogFragment
import com.alvalix.fawkes.dialogfragments.EventActionsDialogFragment
import com.alvalix.fawkes.dialogfragments.InviteSentDialogFragment
import com.alvalix.fawkes.dialogfragments.NotificationOutStatusDialogFragment
import com.alvalix.fawkes.dialogfragments.ProgressDialogFragment
import com.alvalix.fawkes.dialogfragments.RSVPActionsDialogFragment
import com.alvalix.fawkes.dialogfragments.RSVPInConfirmationDialogFragment
import com.alvalix.fawkes.dialogfragments.SelectPhotoSourceDialogFragment
import com.alvalix.fawkes.dialogfragments.SelectSpecificTimeDialogFragment
import com.alvalix.fawkes.models.RSVPStatusType
import com.alvalix.fawkes.models.RealmInvite
import com.alvalix.fawkes.models.RealmTimeItem
import com.alvalix.fawkes.models.RealmWhatItem
import com.alvalix.fawkes.utils.ImageDimensions
import com.alvalix.fawkes.utils.clearPhotoPaths
import com.alvalix.fawkes.utils.getCachedPhotoUri
import com.alvalix.fawkes.utils.extensions.withImageDimensions
import com.alvalix.fawkes.viewmodels.EventDetailsViewModel
import com.yalantis.ucrop.UCrop
import extensions.save
import java.io.IOException
import java.util.Date
import javax.inject.Inject
import timber.log.Timber

class EventDetailsFragment : CoreFragment(),
        CalendarLinkDialogFragment.CalendarLinkDialogListener,
        ConfirmActionDialogFragment.ConfirmActionDialogFragmentListener,
        EnterPlanWithBlockedUserDialogFragment.EnterPlanWithBlockedUserDialogFragmentListener,
        EditEventTitleDialogFragment.EditEventTitleDialogFragmentListener,
        EventActionsDialogFragment.EventActionsDialogFragmentListener,
        NotificationOutStatusDialogFragment.OpenNotificationSettingsListener,
        RSVPActionsDialogFragment.RSVPActionsDialogFragmentListener,
        RSVPInConfirmationDialogFragment.RSVPInListener,
        SelectPhotoSourceDialogFragment.SelectPhotoSourceDialogFragmentListener,
        SelectSpecificTimeDialogFragment.OnSelectTimeListener,
        ChatFragment.RsvpClickListener {
    // region attributes
    @Inject internal lateinit var coachMarkManager: CoachmarkManager

    @Inject internal lateinit var viewModel: EventDetailsViewModel

    internal lateinit var binding: FragmentEventDetailsBinding

    private var imageUri: Uri? = null
    private var takenPhotoPath: Uri? = null
    private val takenPhotoPaths: MutableList<Uri> = mutableListOf()

    // endregion

    companion object {
        private val TAG_CHAT_FRAGMENT = "CHAT_FRAGMENT"

        // Arguments are set to an empty bundle so the fragment always has a non-null bundle.
        fun newInstance(): EventDetailsFragment {
            val fragment = EventDetailsFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    // region RSVPActionsDialogFragmentListener

    override fun onInClicked() {
        // Nothing happens once the fragment's view is gone. The progress dialog and RSVP update
        // run only inside withNetworkCheck's block.
        view?.let { fragmentView ->
            withNetworkCheck(fragmentView) {
                ProgressDialogFragment.show(childFragmentManager, getString(R.string.dialog_message_event_update_invite_progress))
                viewModel.updateInvite(RSVPStatusType.IN)
            }
        }
    }

    override fun onMaybeClicked() {
        view?.let { fragmentView ->
            withNetworkCheck(fragmentView) {
                ProgressDialogFragment.show(childFragmentManager, getString(R.string.dialog_message_event_update_invite_progress))
                viewModel.updateInvite(RSVPStatusType.MAYBE)
            }
        }
    }

    override fun onOutClicked() {
        view?.let { fragmentView ->
            withNetworkCheck(fragmentView) {
                ProgressDialogFragment.show(childFragmentManager, getString(R.string.dialog_message_event_update_invite_progress))
                viewModel.updateInvite(RSVPStatusType.OUT)
            }
        }
    }

    // endregion

    // region OnEditEventTitleDialogFragmentListener

    override fun onNewTitleEntered(title: String) {
        // postWhat sends the item stored just above, so the set must come first.
        viewModel.setWhatItem(RealmWhatItem(title))
        viewModel.postWhat()
    }

    // endregion

    private fun buildInviteMessage(invites: List<RealmInvite>): String {
        return resources.getString(R.string.invites_message)
    }

    // region Chat
    private fun maybeShowChatFragment(eventId: Int) {
        // Every failure while adding the chat fragment is only logged, never rethrown.
        try {
            // Don't add another chat fragment if one already exists
            childFragmentManager.findFragmentByTag(TAG_CHAT_FRAGMENT)?.let {
                Timber.d("[CHAT] Not adding a new chat fragment as one already exists")
                return
            }

            // Add chat fragment
            val containerId = requireNotNull(binding.chatFragmentContainer?.id)
            val chatFragment = ChatFragment.newInstance(eventId)
            childFragmentManager.beginTransaction()
                .add(containerId, chatFragment, TAG_CHAT_FRAGMENT).commit()

        } catch (t: Throwable) {
            Timber.e(t, "[CHAT] Error displaying a chat fragment")
        }
    }

    // endregion

    override fun onRequestPermissionsResult(requestCode: Int,
    permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == RequestCode.PERMISSIONS_TAKE_PHOTO) {
            // An empty grantResults array is treated as a denial. 0 equals
            // PackageManager.PERMISSION_GRANTED, and only the first permission is checked.
            if (grantResults.isNotEmpty() && grantResults[0] == 0) {
                onSelectPhotoFromCameraSelected()
            }
            else {
                // The snackbar is shown only if the fragment still has a view.
                view?.let(fun (it: View) {
                    Snackbar.make(it, resources.getString(R.string.error_getting_permission), Snackbar.LENGTH_LONG).show()
                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // UCrop reports failures with its own RESULT_ERROR code, so it is checked only when the
        // result is not RESULT_OK. Any other code, such as a cancel, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                RequestCode.GET_PHOTO -> {
                    handleCameraResult(data)
                }
                UCrop.REQUEST_CROP -> {
                    // The order here is: take the cropped output, delete the camera files, clear
                    // pictureUrl, then upload.
                    imageUri = UCrop.getOutput(data!!)

                    // Clear up the camera photo paths that were used
                    clearPhotoPaths(takenPhotoPaths, context!!)
                    // Clear the previous image URL
                    viewModel.event.pictureUrl = null

                    uploadImage()
                }
            }
        }
        else if (resultCode == UCrop.RESULT_ERROR) {
            Timber.e(UCrop.getError(data!!), "Error cropping photo")
            view?.let(fun(it: View) {
                Snackbar.make(it, resources.getString(R.string.error_cropping),
                        Snackbar.LENGTH_LONG).show()
            })
        }
    }

    // region Handle image result

    private fun handleCameraResult(intent: Intent?) {
        // A missing result intent means the camera wrote straight to takenPhotoPath. Otherwise a
        // returned data Uri wins, then a bitmap in the "data" extra saved to disk. takenPhotoPath
        // is the fallback if there is no bitmap or save returns null.
        imageUri = when {
            // No result intent: use the path the photo was taken to
            intent == null -> takenPhotoPath
            intent.data != null -> intent.data
            // A bitmap returned in the extras is saved to disk so it can be cropped
            else -> {
                // We save the bitmap to disk, and use its path if successful
                val extraBitmap = intent.extras?.get("data") as Bitmap?
                extraBitmap?.save(context!!.applicationContext) ?: takenPhotoPath
            }
        }

        try {
            // The crop writes to a cached photo Uri at a 3:2 aspect ratio and reports back to this
            // fragment under UCrop.REQUEST_CROP. Only IOException is caught here; a null imageUri
            // throws from the !!.
            UCrop.of(imageUri!!, getCachedPhotoUri(context!!))
                    .withImageDimensions(ImageDimensions.AR_3_2)
                    .start(activity!!, this)
        }
        catch (e: IOException) {
            Timber.e(e, "Error creating temp photo Uri")
        }
    }

    fun uploadImage() {
        // Does nothing when no image Uri has been set.
        imageUri?.let { viewModel.uploadImage(context!!, it) }
    }

    // endregion


    override fun onActionConfirmed(actionId: Int, passThroughBundle: Bundle?) {
        // Both actions show a progress dialog before the view model call. Unknown ids are only
        // logged.
        if (actionId == ConfirmActionDialogFragment.Action.ACTION_DELETE_EVENT) {
            ProgressDialogFragment.show(childFragmentManager, getString(R.string.dialog_message_event_delete_progress))
            viewModel.deleteEvent()
            AnalyticsManager.trackEvent(AnalyticsEvent.TrayDeleted())
        }
        else if (actionId == ConfirmActionDialogFragment.Action.ACTION_LEAVE_EVENT) {
            ProgressDialogFragment.show(childFragmentManager, getString(R.string.dialog_message_event_leave_progress))
            viewModel.leaveEvent()
        }
        else {
            Timber.e("[ASSERTION] Don't know how to handle this action: " + actionId)
        }
    }


    fun showSentInviteesDialog(message: String) {
        // Setup the dialog fragment and Fragment Transaction, removing any previous dialog
        val ft = setupFragmentTransaction(Constants.TAG_FRAGMENT_SHOW_INVITES_DIALOG)
        val newFragment =  InviteSentDialogFragment.newInstance(message)
        // Analytics are sent only for a non-empty message with both an event id and a creation
        // date. The dialog is shown in every case.
        if (message.isNotEmpty()) {
            val eventId = viewModel.event.id
            val eventCreateDate = viewModel.event.createdAt
            // Date.toString() gives the device's default string form, not epoch time.
            val todaysDate = Date().toString()
            if (eventId != null && eventCreateDate != null) {
                AnalyticsManager.trackEvent(
                    AnalyticsEvent.SMSInviteSent(
                        eventId,
                        eventCreateDate.toString(),
                        todaysDate
                    )
                )
            }
        }
        newFragment.show(ft, Constants.TAG_FRAGMENT_SHOW_INVITES_DIALOG)
        // The flag is cleared once the dialog is shown so the same dialog is not raised again.
        viewModel.showNonRegisteredUsersDialog = false
    }

    private fun setupFragmentTransaction(dialogTag: String): FragmentTransaction {
        val ft = childFragmentManager.beginTransaction()
        // Use try catch block in case the fragment was null
        try {
            // With no previous dialog under this tag, requireNotNull throws. The catch logs it and
            // returns the transaction unchanged.
            val prev = requireNotNull(childFragmentManager.findFragmentByTag(dialogTag))
            ft.remove(prev)
        } catch (e: IllegalArgumentException) { Timber.e(e, "Error transacting fragment") }
        return ft
    }

    private fun removeAllCoachmarks() {
        try {
            // activity!! throws when the fragment is detached. The catch turns that into a log
            // entry.
            coachMarkManager.removeAll(activity!!)
        } catch (t: Throwable) {
            Timber.e(t, "[COACHMARKS] Error clearing all the coachmarks")
        }
    }

    // region OnEnterPlanWithBlockedUserDialogFragmentListener

    override fun onEnterPlan(whitelistedUserList: MutableList<Long>?) {
        // A null list suppresses nothing; each listed user id is suppressed one by one.
        whitelistedUserList?.forEach {
            userId -> viewModel.suppressBlockedUserWarning(userId)
        }
    }

    override fun onLeavePlan() {
        ProgressDialogFragment.show(childFragmentManager, getString(R.string.dialog_message_event_leave_progress))
        viewModel.leaveEvent()
    }

    // endregion

    // region RSVPInConfirmationDialogFragment.RSVPInListener

    override fun onRSVPIn() {
        viewModel.applyNotificationSettings(NotificationSetting.ENABLE_ALL_PUSH_NOTIFICATIONS)
    }

    // endregion

    // region SelectSpecificTimeDialogFragment.OnSelectTimeListener
    override fun onClearTime() {
        // Clearing the time stores an empty time item and deletes the vote instead of posting a
        // time.
        viewModel.setTimeItem(RealmTimeItem())
        viewModel.deleteVote()
    }

    override fun onSelectSpecificTime(epochTimeInSeconds: Long) {
        viewModel.setTimeItem(RealmTimeItem(epochTimeInSeconds))
        viewModel.postTime()
    }

    // endregion

    // region CalendarLinkDialogFragment.CalendarLinkDialogListener

    override fun onCalendarLinkConfirmed(actionId: Int) {
        // All three sync choices record the same CalendarSynced event. Unmatched ids do nothing.
        if (actionId == CalendarLinkDialogFragment.Action.ACTION_SYNC_CURRENT_PLAN) {
            AnalyticsManager.trackEvent(AnalyticsEvent.CalendarSynced())
            viewModel.activateCalendarSyncingForThisPlan()
        }
        else if (actionId == CalendarLinkDialogFragment.Action.ACTION_SYNC_MY_CALENDAR) {
            AnalyticsManager.trackEvent(AnalyticsEvent.CalendarSynced())
            // Open the settings screen
            (activity as? OnNavigateToListener)?.onNavigateToActivity(EventDetailsActivity.EventDetailsActivityType.SETTINGS)
        }
        else if (actionId == CalendarLinkDialogFragment.Action.ACTION_SYNC_FUTURE_PLAN) {
            AnalyticsManager.trackEvent(AnalyticsEvent.CalendarSynced())
            viewModel.activateCalendarSyncingForThisPlanAndAllFuturePlans()
        }
    }

    // endregion
}
