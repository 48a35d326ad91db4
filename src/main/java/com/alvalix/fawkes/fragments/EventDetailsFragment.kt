/*
 * Shows one event and its controls: a header image, the when, where and what fields, a banner of
 * up to nine invitee avatars with RSVP badges and a names line, RSVP buttons, and an embedded chat
 * child fragment. The fragment is a thin view over the injected EventDetailsViewModel.
 * onBindToViewModel subscribes to the view model's Rx streams, each bound to the fragment
 * lifecycle, and each emission re-renders views or opens a dialog. User actions arrive from the
 * data-bound UIInteractionHandler and from many dialog listener callbacks; they call into the view
 * model or navigate through the host's OnNavigateToListener. onStart registers a
 * keyboard-detecting layout listener and loads the event, and onStop removes the listener. A photo
 * change runs camera or gallery, then a crop, then an upload, then an event update, with the Uri
 * carried in imageUri between activity results.
 */
package com.alvalix.fawkes.fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.design.widget.Snackbar
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.CaptureActivity
import com.alvalix.fawkes.activities.EventDetailsActivity
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.analytics.AnalyticsState
import com.alvalix.fawkes.core.CoachmarkManager
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.CoreFragment
import com.alvalix.fawkes.core.NotificationSetting
import com.alvalix.fawkes.core.OnNavigateToListener
import com.alvalix.fawkes.core.RequestCode
import com.alvalix.fawkes.databinding.FragmentEventDetailsBinding
import com.alvalix.fawkes.dialogfragments.AlertDialogWithOneButtonAndCustomView
import com.alvalix.fawkes.dialogfragments.CalendarLinkDialogFragment
import com.alvalix.fawkes.dialogfragments.ConfirmActionDialogFragment
import com.alvalix.fawkes.dialogfragments.EditEventTitleDialogFragment
import com.alvalix.fawkes.dialogfragments.EnterPlanWithBlockedUserDialogFragment
import com.alvalix.fawkes.dialogfragments.EventActionsDialogFragment
import com.alvalix.fawkes.dialogfragments.InviteSentDialogFragment
import com.alvalix.fawkes.dialogfragments.NotificationOutStatusDialogFragment
import com.alvalix.fawkes.dialogfragments.PitchMessageDialogFragment
import com.alvalix.fawkes.dialogfragments.ProgressDialogFragment
import com.alvalix.fawkes.dialogfragments.RSVPActionsDialogFragment
import com.alvalix.fawkes.dialogfragments.RSVPInConfirmationDialogFragment
import com.alvalix.fawkes.dialogfragments.SelectPhotoSourceDialogFragment
import com.alvalix.fawkes.dialogfragments.SelectSpecificTimeDialogFragment
import com.alvalix.fawkes.models.RSVPStatusType
import com.alvalix.fawkes.models.RealmInvite
import com.alvalix.fawkes.models.RealmTimeItem
import com.alvalix.fawkes.models.RealmWhatItem
import com.alvalix.fawkes.models.RealmWhenItemType
import com.alvalix.fawkes.utils.ImageDimensions
import com.alvalix.fawkes.utils.WhenItemFormatter
import com.alvalix.fawkes.utils.behaviors.ToolbarFragmentBehavior
import com.alvalix.fawkes.utils.clearPhotoPaths
import com.alvalix.fawkes.utils.extensions.hideKeyboard
import com.alvalix.fawkes.utils.extensions.setImageURIWithPostProcessor
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.utils.extensions.withImageDimensions
import com.alvalix.fawkes.utils.getCachedPhotoUri
import com.alvalix.fawkes.utils.getSelectPhotoIntent
import com.alvalix.fawkes.utils.getTakePhotoIntent
import com.alvalix.fawkes.utils.setPictureOrInitials
import com.alvalix.fawkes.viewmodels.EventDetailsViewModel
import com.instabug.library.IBGInvocationMode
import com.instabug.library.Instabug
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import com.yalantis.ucrop.UCrop
import extensions.save
import java.io.IOException
import java.util.Date
import javax.inject.Inject
import kotlin.math.min
import timber.log.Timber

/**
 * Each listener interface lets a dialog, or the chat child fragment, call back into this fragment.
 * Most of these callbacks forward to the view model or to the host's navigation.
 */
@Suppress("detekt:TooManyFunctions")
class EventDetailsFragment : CoreFragment(),
        SelectPhotoSourceDialogFragment.SelectPhotoSourceDialogFragmentListener,
        SelectSpecificTimeDialogFragment.OnSelectTimeListener,
        ConfirmActionDialogFragment.ConfirmActionDialogFragmentListener,
        NotificationOutStatusDialogFragment.OpenNotificationSettingsListener,
        RSVPActionsDialogFragment.RSVPActionsDialogFragmentListener,
        RSVPInConfirmationDialogFragment.RSVPInListener,
        EnterPlanWithBlockedUserDialogFragment.EnterPlanWithBlockedUserDialogFragmentListener,
        EventActionsDialogFragment.EventActionsDialogFragmentListener,
        EditEventTitleDialogFragment.EditEventTitleDialogFragmentListener,
        CalendarLinkDialogFragment.CalendarLinkDialogListener,
        ChatFragment.RsvpClickListener {

    /**
     * Uri of the photo to crop, and later of the cropped result. handleCameraResult sets it from
     * the camera or gallery result. The UCrop.REQUEST_CROP branch of onActivityResult overwrites
     * it with the crop output, and uploadImage sends whatever it holds.
     */
    private var imageUri: Uri? = null
    /** The path of the photo the user just took. */
    private var takenPhotoPath: Uri? = null

    /** List of all the photos the user has taken in this instance of the fragment. */
    private val takenPhotoPaths = mutableListOf<Uri?>()

    /**
     * Set by onInjectDependencies through the host activity's component; reading it before
     * injection throws UninitializedPropertyAccessException.
     */
    @Inject
    internal lateinit var viewModel: EventDetailsViewModel
    @Inject
    internal lateinit var whenItemFormatter: WhenItemFormatter
    @Inject
    internal lateinit var coachMarkManager: CoachmarkManager

    /**
     * Assigned in onCreateView. onInjectDependencies and every view helper read it, so none of
     * them may run before the view is inflated.
     */
    internal lateinit var binding: FragmentEventDetailsBinding

    /**
     * Exposes the injected instance to CoreFragment; it is the same object bound into the layout
     * as binding.viewModel.
     */
    override fun viewModel(): EventDetailsViewModel {
        return viewModel
    }

    /**
     * Text used for the first entry of the attendees line in place of a formatted name.
     */
    private val YOU = "You"
    /**
     * Number of avatar slots in the banner. It must equal the nine containerForInvite views and
     * the nine photoRsvp views listed in setupInviteesProfilePictures, which checks the second of
     * these.
     */
    private val INVITEES_BANNER_SIZE = 9
    /**
     * Minimum height difference, in pixels, between the window root and the content view that the
     * layout listener treats as an open soft keyboard.
     */
    private val KEYBOARD_SHOWN_THRESHOLD = 300

    companion object {
        /**
         * Tag under which the chat child fragment is added; maybeShowChatFragment looks it up so
         * it never adds a second one.
         */
        private var TAG_CHAT_FRAGMENT = "com.alvalix.TAG_CHAT_FRAGMENT"

        /**
         * Creates the fragment with an empty argument bundle; the event comes from
         * viewModel.loadEvent, which takes no arguments.
         */
        fun newInstance(): EventDetailsFragment {
            val fragment = EventDetailsFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Injection only works when the context is an EventDetailsActivity. Any other host is logged
     * and the lateinit fields stay unset, so the next line's read of viewModel then throws
     * UninitializedPropertyAccessException. binding is also read here, so this must run after
     * onCreateView.
     */
    override fun onInjectDependencies() {
        when (context) {
            is EventDetailsActivity -> (context as EventDetailsActivity).component.inject(this)
            else -> Timber.e("[DAGGER] Don't know how to inject using this: ${context}")
        }
        // Gives the layout's data-binding expressions the view model and the formatter; the
        // handler was already set in onCreateView.
        binding.viewModel = viewModel
        binding.whenItemFormatter = whenItemFormatter
    }

    override fun onInitializeBehaviors() {
        this.toolbarFragmentBehavior = ToolbarFragmentBehavior.DEFAULT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentEventDetailsBinding.inflate(inflater, container, false)
        // The layout's click bindings call methods of this inner handler, which reaches the
        // fragment's view model and child fragment manager through the outer instance.
        binding.handler = UIInteractionHandler()
        return binding.root
    }

    /**
     * Places a view horizontally so that its centre sits at displayWidth / partition plus offset,
     * all in integer pixels. Example: a 1080-px display, partition 2, width 100 and offset -40
     * give x = 540 - 50 - 40 = 450. Any failure, such as a missing context, is logged and leaves x
     * unchanged.
     */
    fun setPositionXforView(view: View, viewWidth: Int, partition: Int, offset: Int) {
        try {
            val point = Point()
            val windowManager = context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getSize(point)
            val displayWidth = point.x
            // Integer division happens before the float conversion, so an odd display width or
            // view width loses its half pixel.
            view.x = (displayWidth / partition - viewWidth / 2 + offset).toFloat()
        } catch (ex: Exception){
            Timber.e("[CHAT_FRAGMENT] ${ex.message}")
        }
    }

    fun showView(view: View){
        view.visibility = View.VISIBLE
    }

    /**
     * INVISIBLE keeps the view's space in the layout, unlike GONE.
     */
    fun hideView(view: View){
        view.visibility = View.INVISIBLE
    }

    /**
     * Whether the current user's invite was OUT before the latest RSVP update. It is set on every
     * event load and after each invite-status emission, and it decides whether an IN or MAYBE
     * result shows a confirmation.
     */
    var wasRSVPStatusOUT: Boolean = false

    /**
     * Kept so that removeWindowSizeChangedListener can remove the same listener instance; null
     * until the first onStart.
     */
    private var keyboardGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Last keyboard state seen by the layout listener, so that the view model's collapsed flag is
     * written only when that state changes.
     */
    private var isKeyboardOpened = false

    /**
     * Called from onStart. While the listener is registered, an open keyboard collapses the UI and
     * closing it expands the UI again. A missing activity is logged and no listener is added.
     */
    private fun addWindowSizeChangedListener() {
        try {
            // Detects the soft keyboard by comparing the root view's height with the window's height
            val rootView = activity
                    ?.window
                    ?.decorView
                    ?.findViewById<View?>(android.R.id.content)
                    ?: throw IllegalArgumentException("Activity root view is null")

            // Removing any previous listener first keeps repeated onStart calls from stacking
            // listeners on the same tree.
            removeWindowSizeChangedListener()

            keyboardGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                val externalHeight = rootView.rootView.height
                val internalHeight = rootView.height
                Timber.d("[EVENT_DETAILS] External height: $externalHeight. Internal height: $internalHeight")
                // Example: a root view 2000 px tall and a content view 1200 px tall give 800,
                // which is above the 300-px threshold, so the keyboard counts as shown. A
                // difference of 150 counts as hidden.
                val heightDiff =  externalHeight - internalHeight
                Timber.d("[EVENT_DETAILS] Diff: $heightDiff")
                if (heightDiff > KEYBOARD_SHOWN_THRESHOLD/*in pixels*/) {
                    // Technically, if this if(...) is true, the keyboard is shown on the screen
                    if (!isKeyboardOpened) {
                        // Only the transition collapses the UI. Later layout passes with the
                        // keyboard still up leave isCollapsed alone, so the collapse button can
                        // still expand the UI.
                        isKeyboardOpened = true
                        viewModel.isCollapsed = true
                    }
                }
                else {
                    // Likewise, if this if(...) is true, the keyboard is hidden
                    if (isKeyboardOpened) {
                        isKeyboardOpened = false
                        // Closing the keyboard writes the expanded state once, on the transition.
                        viewModel.isCollapsed = false
                    }
                }
            }
            // The global layout listener fires after every layout pass of the tree, so the check
            // above runs on each pass.
            rootView.viewTreeObserver.addOnGlobalLayoutListener(keyboardGlobalLayoutListener)
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT_DETAILS] Error setting the window layout size changed listener")
        }
    }

    /**
     * Looks up the same content view and detaches the stored listener. A missing activity is only
     * logged, and a null listener is skipped.
     */
    private fun removeWindowSizeChangedListener() {
        try {
            val rootView = activity
                    ?.window
                    ?.decorView
                    ?.findViewById<View?>(android.R.id.content)
                    ?: throw IllegalArgumentException("Activity root view is null")

            keyboardGlobalLayoutListener?.let {
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(it)
            }
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT_DETAILS] Error removing the window layout size changed listener")
        }
    }

    /**
     * Pairs with onStop, so the keyboard listener lives only while the fragment is started.
     * loadEvent runs on every start, so the event handler in onBindToViewModel must be safe to run
     * again, as the chat-fragment tag check is.
     */
    override fun onStart() {
        super.onStart()
        addWindowSizeChangedListener()
        viewModel.loadEvent()
    }

    override fun onResume() {
        super.onResume()

        // The analytics state is advanced before the screen-viewed event is tracked.
        AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.PLAN_SHELL))
        AnalyticsManager.trackEvent(AnalyticsEvent.ScreenViewed(AnalyticsEvent.ScreenViewed.ScreenName.PLAN_SHELL))

        // Tracks only when the event already has an id; the method's catch logs any error.
        trackTrayViewedEvent()
        prefetchCalendarIntegrationInformation()
    }

    /**
     * Shows the invite-people coach mark only when the logged-in user created the event. Errors,
     * including a null context, are logged.
     */
    private fun maybeDisplayCoachMarks() {
        try {
            val theUserCreatedThisEvent = viewModel.event.creatorId == viewModel.getIdForLoggedInUser()
            if (theUserCreatedThisEvent) {
                val eventPeopleContainer = binding.eventPeopleContainer
                coachMarkManager.maybeShowInvitePeopleCoachMark(context!!, eventPeopleContainer)
            }
        } catch (t: Throwable) {
            Timber.e(t, "[COACHMARKS] Error displaying coach marks for the capture screen")
        }
    }

    private fun trackTrayViewedEvent() {
        try {
            viewModel.event.id?.let {
                val eventId = it
                AnalyticsManager.trackEvent(AnalyticsEvent.TrayViewed(eventId))
            }
        } catch (t: Throwable) {
            Timber.e(t, "[ANALYTICS] Error tracking a tray viewed event")
        }
    }

    /**
     * Clears the cached flag before asking for fresh data. While the prefetch is pending,
     * onShowCalendarDialogButtonClicked does nothing and onSelectTimeDialogClicked offers the link
     * dialog.
     */
    private fun prefetchCalendarIntegrationInformation() {
        viewModel.isCalendarIntegrationEnabled = null
        viewModel.prefetchCalendarIntegrationInformation()
    }

    /**
     * Detaches the keyboard listener started in onStart and marks the event's notifications read
     * on leaving.
     */
    override fun onStop() {
        super.onStop()
        removeWindowSizeChangedListener()
        viewModel.markEventNotificationsAsRead()
    }

    /**
     * Asks the host context, when it implements OnNavigateToListener, to go to the main activity,
     * and otherwise does nothing. The invite stream calls this on LEFT.
     */
    fun navigateToMainActivity() {
        (context as? OnNavigateToListener)?.apply {
            onNavigateToActivity(EventDetailsActivity.EventDetailsActivityType.MAIN)
        }
    }

    /**
     * Read by onLaunchNotificationSettings and passed on in serialized form; it may be null.
     */
    private val currentNotificationSetting: NotificationSetting?
        get() = viewModel.currentNotificationSetting

    /* LIFECYCLE */

    override fun onBindToViewModel() {
        // Every subscription below is bound to the fragment lifecycle. The event stream's handler
        // re-renders on each emission. It records whether the user was OUT, rebuilds the invitee
        // banner, reloads the image and re-applies the collapsed mode. It shows the
        // non-registered-invitees dialog while showNonRegisteredUsersDialog is set, adds the chat
        // fragment and marks notifications read. Then it checks for blocked users, sets the when
        // background, switches the what text to text_size_huge for names of 17 or more characters,
        // and may show coach marks.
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
                            setCollapsedMode(viewModel.isCollapsed)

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
                                // The progress dialog was already dismissed above. IN shows the
                                // confirmation only right after an OUT status: OUT then IN shows
                                // it, MAYBE then IN does not.
                                RSVPStatusType.IN -> {

                                    // Only display the dialog when the invite status changes from OUT to IN
                                    if(wasRSVPStatusOUT){
                                        RSVPInConfirmationDialogFragment.show(childFragmentManager, resources.getString(R.string.you_re_in))
                                        // Cleared so that a second IN emission does not show the
                                        // dialog again.
                                        wasRSVPStatusOUT = false
                                    }
                                }
                                RSVPStatusType.OUT -> {
                                    // Display a dialog to ask whether to open notifications page in settings or not
                                    NotificationOutStatusDialogFragment.show(childFragmentManager)
                                    // Recorded so that the next IN or MAYBE emission counts as a
                                    // change from OUT.
                                    wasRSVPStatusOUT = true
                                }
                                RSVPStatusType.MAYBE -> {
                                    // A change from OUT to MAYBE mutes all push notifications
                                    // before the confirmation is shown. MAYBE after IN or MAYBE
                                    // does nothing here.
                                    if(wasRSVPStatusOUT){
                                        // Only display the dialog when the invite status changes from OUT to MAYBE
                                        viewModel.applyNotificationSettings(NotificationSetting.MUTE_ALL_PUSH_NOTIFICATIONS)
                                        RSVPInConfirmationDialogFragment.show(childFragmentManager, resources.getString(R.string.you_re_maybe))
                                        wasRSVPStatusOUT = false
                                    }
                                }
                                // This branch handles both leaving and deletion; the fragment
                                // hands off to the main activity through the host.
                                RSVPStatusType.LEFT -> {
                                    Timber.d("[EVENT_DETAILS] The event was deleted or the user left it, moving away from this activity/fragment...")
                                    // The event was deleted or the user left it, move back
                                    navigateToMainActivity()
                                }
                                else -> {
                                    // Other statuses are only logged.
                                    Timber.d("[EVENT_DETAILS] The invite was updated to $rsvpStatusType")
                                }
                            }
                        }
                )

        // Both outcomes of a notification-settings change are only logged.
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
                                // The view model picks the dialog type. With sync off, the user is
                                // offered the link-calendar dialog; with sync on, the sync-plan
                                // dialog. Any other value shows nothing.
                                EventDetailsViewModel.CalendarDialogType.FOR_USERS_WITHOUT_CALENDAR_SYNC_ENABLED -> {
                                    // Display the link calendar dialog
                                    CalendarLinkDialogFragment.show(childFragmentManager, getString(R.string.sync_plan_with_calendar), CalendarLinkDialogFragment.Type.LINK_CALENDAR)
                                }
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

        // Shows the synced confirmation when activation succeeded and the error message otherwise;
        // both dialogs use the same title and button text.
        viewModel.wasSyncingActivatedForThisPlanObservable
                .bindToLifecycle(this)
                .subscribeWithNamedParams(
                        onError = { error ->
                            Timber.e(error)
                        },
                        onNext = { shouldDisplayDialog ->
                            if(shouldDisplayDialog){
                                AlertDialogWithOneButtonAndCustomView.show(
                                        childFragmentManager,
                                        getString(R.string.we_update_calendar_when_plan_changes),
                                        getString(R.string.synced_to_calendar_title),
                                        getString(R.string.synced_to_calendar_button_text), )

                            } else {
                                AlertDialogWithOneButtonAndCustomView.show(
                                        childFragmentManager,
                                        getString(R.string.synced_to_calendar_message_error),
                                        getString(R.string.synced_to_calendar_title),
                                        getString(R.string.synced_to_calendar_button_text), )
                            }
                        }
                )

    }

    /**
     * Load the image for the current event
     */
    private fun loadEventImage() {
        try {
            val pictureUrl = viewModel.event.pictureUrl
            Timber.d("[PHOTO] Picture to be loaded: $pictureUrl")

            // onEventImageLoaded is handed in as the post-processor; how a null URL is displayed
            // is left to the extension.
            binding.eventPicture.setImageURIWithPostProcessor(
                pictureUrl, { bitmap -> onEventImageLoaded(bitmap) }
            )
        }
        catch (t: Throwable) {
            Timber.e(t, "[EVENT] Error loading the event image")
        }
    }

    /**
     * Collects the blocked users in the plan whose warning was not suppressed. onEnterPlan
     * suppresses each listed id, so once the user enters the plan these users no longer trigger
     * the dialog on later event loads.
     */
    private fun maybeShowBlockedUsersWarning() {
        try {
            val blockedUsersInThisPlan =
                viewModel.getBlockedUsersInThisPlan()
                    .filter {
                        val id = it.id
                        // Users without an id cannot be checked for suppression and are skipped.
                        if (id == null) {
                            return@filter false
                        }

                        val userId = id.toLong()
                        return@filter !viewModel.isBlockedUserWarningSuppressed(userId)
                    }

            if (blockedUsersInThisPlan.isEmpty()) {
                return
            }

            // Ids and names are built independently, and mapNotNull drops users without a name, so
            // the two lists can differ in length. Example: three users, one of them nameless, give
            // three ids and two names.
            val whitelistedUserListIds = blockedUsersInThisPlan.mapNotNull { (it.id?.toLong()) }
            val whitelistedUserListNames = blockedUsersInThisPlan.mapNotNull { it.name }
            // The lists are passed only when they line up one to one; otherwise the dialog is
            // shown without them.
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

    /**
     * The names line and the avatars are both built from the same capped list of at most nine
     * invites, with the creator first.
     */
    private fun setupInviteesViews() {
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
    private fun moveLayoutForward(view: View, horizontalOffset: Float) = view.setX(view.x + horizontalOffset)

    /**
     * Shifts the view to the left.
     *
     * @param view: the view to be moved
     * @param horizontalOffset pixels to remove from current x position
     */
    fun moveLayoutBackward(view: View, horizontalOffset: Float) = view.setX(view.x - horizontalOffset)

    /**
     * Fills one avatar slot per invite, in order, with a picture or initials and an RSVP badge,
     * and sets the overflow text. It then positions the visible slots around the screen centre for
     * counts 1 to 9. A failed check or any other error is logged and stops the method at that
     * point.
     */
    private fun setupInviteesProfilePictures(invites: List<RealmInvite>) {
        try {
            // More than nine invites would index past the arrays below; the resulting
            // IllegalStateException goes to the catch.
            check(invites.size <= INVITEES_BANNER_SIZE)
            Timber.d("inviteSize " + invites.size)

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

            check(rsvpViews.size == INVITEES_BANNER_SIZE)

            // Slot index follows list order, so the creator, who is first in the list from
            // findInviteesWithNamesWithCreatorFirst, takes slot 0.
            invites.forEachIndexed { index, invite ->
                setPictureOrInitials(
                    invite.invitee,
                    containerViews[index],
                    true,
                    viewModel.userDirectory
                )

                val rsvpView = rsvpViews[index]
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

            // Overflow is the number of event invites left out of the shown list, unnamed invites
            // included. For example, 12 invites with 9 shown give the text +3.
            if (overflow > 0) {
                binding.photoOverflow.visibility = View.VISIBLE
                binding.photoOverflow.text = "+$overflow"
            } else {
                binding.photoOverflow.visibility = View.GONE
                binding.photoOverflow.text = ""
            }

            // Slot width in pixels, from the avatar dimension resource; every step between slots
            // derives from it.
            val width = context!!.resources.getDimension(
                R.dimen.event_details_people_photo_dimen
            )
            val widthInInt = width.toInt()
            // Example: a 100-px avatar gives an 80-px step, so neighbouring avatars overlap by 20
            // px.
            val horizontalOverlap = (width * 0.80).toInt() // you can modify the overlap parameter here
            Timber.d("Drawee Width " + width)

            // Each count has its own offsets from the screen centre (partition 2). With a 1080-px
            // display and 100-px avatars the base x is 490. For two invites, offsets -70 and 10
            // put them at 420 and 500, one 80-px step apart. Counts outside 1 to 9, including an
            // empty list, position nothing.
            when (invites.size) {
                // A single avatar sits at offset -40, which is x = 450 in that example.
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
                    // For counts 3, 5, 7 and 9 the whole people container is shifted right by 3%
                    // of the avatar width, and for 8 it is shifted left by 4%. The shift is
                    // relative to the container's current x: 3 px right for a 100-px avatar.
                    moveLayoutForward(binding.eventPeopleContainer, widthInInt * 0.03f)
                    showView(binding.containerForInvite0)
                    showView(binding.containerForInvite1)
                    showView(binding.containerForInvite2)
                    // Example with the 80-px step: offsets -120, -40 and 40 give x = 370, 450 and
                    // 530.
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
                    // Offsets -150, -70, 10 and 90 give x = 340, 420, 500 and 580 in the example,
                    // a steady 80-px step.
                    setPositionXforView(binding.containerForInvite0, widthInInt,  2, -horizontalOverlap * 2 + horizontalOverlap / 8)
                    setPositionXforView(binding.containerForInvite1, widthInInt,  2, -horizontalOverlap + horizontalOverlap / 8)
                    setPositionXforView(binding.containerForInvite2, widthInInt,  2, horizontalOverlap / 4 - horizontalOverlap / 8)
                    setPositionXforView(binding.containerForInvite3, widthInInt,  2, widthInInt - horizontalOverlap / 8)
                    hideView(binding.photoOverflow)
                }
                5 -> {
                    moveLayoutForward(binding.eventPeopleContainer, widthInInt * 0.03f)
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
                    moveLayoutForward(binding.eventPeopleContainer, widthInInt * 0.03f)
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
                    moveLayoutForward(binding.eventPeopleContainer,widthInInt * 0.030f)
                    showView(binding.containerForInvite0)
                    showView(binding.containerForInvite1)
                    showView(binding.containerForInvite2)
                    showView(binding.containerForInvite3)
                    showView(binding.containerForInvite4)
                    showView(binding.containerForInvite5)
                    showView(binding.containerForInvite6)
                    showView(binding.containerForInvite7)
                    showView(binding.containerForInvite8)

                    // Nine avatars use a tighter step of 70% of the width instead of 80%. Example:
                    // 100-px avatars give 70, and offsets -315 and -245 put slot 0 at x = 175 and
                    // slot 1 at x = 245.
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
            Timber.e(t, "[EVENT_DETAILS] Error setting up the invitees profile pictures")
        }
    }

    @Suppress("detekt:LongMethod", "detekt:ComplexMethod", "detekt:StringTemplate")
    private fun setCollapsedMode(isCollapsed: Boolean) {
        Timber.d("[EVENT_DETAILS] Setting collapse mode to: $isCollapsed")
        // Runs from isCollapsedObservable and after each event load with viewModel.isCollapsed, so
        // the layout follows the view-model flag.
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
            // Expanded mode shows exactly one RSVP panel. With an RSVP set,
            // fragmentEventDetailsRsvpCollapsed is VISIBLE and the expanded panel GONE; without
            // one, the reverse.
            binding.fragmentEventDetailsRsvpCollapsed.visibility = if (hasRSVPSet) View.VISIBLE else View.GONE
            binding.fragmentEventDetailsRsvpExpanded.visibility = if (!hasRSVPSet) View.VISIBLE else View.GONE
            binding.fragmentEventDetailsExpandButton.setImageResource(R.drawable.ic_arrow_drop_up_black_48dp)

            // Hide any keyboard that may still be showing.
            hideKeyboard()
        }
    }

    /**
     * The binding field is nullable here, so a layout without this view skips the assignment.
     */
    private fun setupInviteesNames(invites: List<RealmInvite>) {
        binding.fragmentEventDetailsTextViewInvitees?.text = generateAttendeesTextString(invites)
    }

    /**
     * Builds the names line from the shown invites. The first entry is the YOU label and later
     * entries are formatted names joined with commas. The last name is joined with an ampersand
     * when nothing overflows, and a trailing "& N more." is added when some invites are not shown.
     * Examples: three shown of three gives "You, X & Y"; three shown of five gives "You, X, Y & 2
     * more."
     */
    @Suppress("detekt:ComplexMethod", "detekt:TooGenericExceptionCaught")
    private fun generateAttendeesTextString(invites: List<RealmInvite>): String? {
        try {
            val userDirectory = viewModel.userDirectory
            val overflow = viewModel.event.invites.size - invites.size
            var attendeesNamesText: String? = null
            when (invites.size) {
                // No invites gives null, which setupInviteesNames writes as the text.
                0 -> attendeesNamesText = null
                // A list of one holds only the creator's invite.
                1 -> attendeesNamesText = YOU
                else -> {
                    // Generate the text showing all of the attendees.
                    for ((i, invite) in invites.withIndex()) {
                        attendeesNamesText = when {
                            i == 0 -> YOU
                            // The last name is joined with a comma when an overflow suffix will
                            // follow, and with " &" otherwise.
                            i == invites.size - 1 -> attendeesNamesText +
                                    "${if (overflow > 0) "," else " &"} ${invite.getFormattedName(userDirectory, true)}"
                            else -> attendeesNamesText + ", ${invite.getFormattedName(userDirectory, true)}"
                        }
                    }
                }
            }

            if (overflow > 0) {
                attendeesNamesText += " & $overflow more."
            }

            return attendeesNamesText
        } catch (t: Throwable) {
            // Any failure, such as a name-formatting error, yields null.
            Timber.e(t, "[EVENT_DETAILS] Error generating the attendees text string")
            return null
        }
    }

    /**
     * Returns the creator's invite followed by other named invites, at most limit in total;
     * invites whose invitee has no name are dropped first. Example: twelve named invites with
     * limit 9 give the creator plus the first eight others, and four named invites give all four.
     */
    @Suppress("detekt:TooGenericExceptionCaught")
    private fun findInviteesWithNamesWithCreatorFirst(limit: Int): List<RealmInvite> {
        try {
            // A negative limit is rejected, and zero returns an empty list at once.
            require(limit >= 0)

            if (limit == 0) {
                return listOf()
            }

            val event = viewModel.event
            val invites = requireNotNull(event.invites.filter { !it.invitee?.name.isNullOrEmpty() }.filterNotNull())

            // An empty list, or a creator who is missing or appears more than once among the named
            // invites, fails a require. The catch then returns an empty list, so the banner and
            // the names line show nothing.
            require(invites.isNotEmpty())

            val (creatorInviteList, otherInvites) = invites.partition { it.invitee?.id == viewModel.creatorId }
            require(creatorInviteList.size == 1)
            val creatorInvite = creatorInviteList[0]

            // min caps the count at the number of named invites; one slot is taken by the creator,
            // hence the minus one.
            return mutableListOf(creatorInvite) + otherInvites.take(min(invites.size, limit) - 1)
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT_DETAILS] Error finding valid attendees")
            return listOf()
        }
    }

    /**
     * Leave and delete both ask for confirmation first; onActionConfirmed does the work.
     */
    override fun onLeaveEvent() {
        ConfirmActionDialogFragment.showWithLeaveEventAction(childFragmentManager)
    }

    override fun onDeleteEvent() {
        ConfirmActionDialogFragment.showWithDeleteEventAction(childFragmentManager)
    }

    /**
     * Passes the current what name, possibly null, to the title dialog; the entered title comes
     * back through onNewTitleEntered.
     */
    override fun onRenameEvent() {
        val currentName = viewModel.event.whatItem?.name
        EditEventTitleDialogFragment.show(childFragmentManager, currentName)
    }

    override fun onUpdatePicture() {
        SelectPhotoSourceDialogFragment.show(childFragmentManager)
    }

    override fun onSelectPhotoFromWebSelected() {
        (activity as? OnNavigateToListener)
            ?.onNavigateToFragment(EventDetailsActivity.EventDetailsFragmentType.SEARCH_FOR_PHOTO)
    }

    /**
     * Reports only when Instabug is enabled. Tags are reset so that only the plan-shell tag goes
     * with this report, and then the feedback sender opens.
     */
    override fun onReport() {
        @Suppress("detekt:TooGenericExceptionCaught")
        try {
            if (Instabug.isEnabled()) {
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
            // Without an event id, requireNotNull throws, the error is logged and no navigation
            // happens. The notification setting may be null.
            initParams.putInt(Constants.EXTRA_EVENT_ID, requireNotNull(viewModel.event.id) { "eventId" })
            initParams.putString(Constants.EXTRA_NOTIFICATION_SETTING, currentNotificationSetting?.serializedValue)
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

    /**
     * The camera permission is requested when missing. onRequestPermissionsResult calls this
     * method again once the permission is granted, and then the else branch runs.
     */
    override fun onSelectPhotoFromCameraSelected() {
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
            // The take-photo intent carries an output Uri, which startIntent records.
            startIntent(context!!.getTakePhotoIntent())
        }
    }

    /**
     * No permission check is made for the gallery intent.
     */
    override fun onSelectPhotoFromLocalImagesSelected() {
        AnalyticsManager.advanceToState(
            AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.IMAGE_GALLERY)
        )
        startIntent(getSelectPhotoIntent())
    }

    /**
     * Every photo intent starts with RequestCode.GET_PHOTO, so onActivityResult routes the result
     * to handleCameraResult.
     */
    private fun startIntent(intent: Intent) {
        // Camera intents carry the target Uri of the photo; remember it.
        if (intent.hasExtra(MediaStore.EXTRA_OUTPUT)) {
            takenPhotoPath = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
            // clearPhotoPaths deletes all recorded paths once a crop succeeds; the list holds
            // several entries if the user took several photos.
            takenPhotoPaths.add(takenPhotoPath)
        }

        startActivityForResult(intent, RequestCode.GET_PHOTO)
    }

    /**
     * Clears the photo chosen in the view model and tracks an image-ingredient deletion when the
     * event has an id; event.pictureUrl is left as it is.
     */
    override fun onRemovePhotoSelected() {
        viewModel.selectedPhotoPath = null
        viewModel.event.id?.let { eventId ->
            AnalyticsManager.trackEvent(
                AnalyticsEvent.TrayIngredientDeleted(
                    eventId,
                    AnalyticsEvent.TrayIngredientDeleted.DeletedIngredent.IMAGE.typeName
                )
            )
        }
    }

    // region RSVPActionsDialogFragmentListener

    override fun onInClicked() {
        // Nothing happens without a fragment view. Inside the network check, a progress dialog is
        // shown and the IN update is requested; the invite stream dismisses the dialog on its next
        // emission.
        view?.let { fragmentView ->
            withNetworkCheck(fragmentView) {
                ProgressDialogFragment.show(childFragmentManager, getString(R.string.dialog_message_event_update_invite_progress))
                viewModel.updateInvite(RSVPStatusType.IN)
            }
        }
    }

    override fun onMaybeClicked() {
        // Same flow as onInClicked, with MAYBE.
        view?.let { fragmentView ->
            withNetworkCheck(fragmentView) {
                ProgressDialogFragment.show(childFragmentManager, getString(R.string.dialog_message_event_update_invite_progress))
                viewModel.updateInvite(RSVPStatusType.MAYBE)
            }
        }
    }

    override fun onOutClicked() {
        // Same flow as onInClicked, with OUT.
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
        // Replaces the what item with one holding only the new title, then posts it.
        viewModel.whatItem = RealmWhatItem(title)
        viewModel.postWhat()
    }

    // endregion

    private fun buildInviteMessage(invites: List<RealmInvite>): String {
        return resources.getString(R.string.invites_message)
    }

    // region Chat
    private fun maybeShowChatFragment(eventId: Int) {
        // The event stream can emit more than once, so the tag lookup keeps a single chat
        // fragment.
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
            // An empty grantResults array is treated as a denial, and only the first permission
            // is checked.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The retry checks the permission again; it is now granted, so the camera starts.
                onSelectPhotoFromCameraSelected()
            }
            else {
                // Denied or cancelled requests show a long snackbar when the view still exists.
                view?.let(fun (it: View) {
                    Snackbar.make(it, resources.getString(R.string.error_getting_permission), Snackbar.LENGTH_LONG).show()
                })
            }
        }
    }

    /**
     * The photo flow spans two results. GET_PHOTO hands the picked or taken image to
     * handleCameraResult, which starts a crop; REQUEST_CROP takes the crop's output and uploads
     * it. Results other than OK and UCrop.RESULT_ERROR, such as a cancel, do nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                RequestCode.GET_PHOTO -> {
                    handleCameraResult(data)
                }
                UCrop.REQUEST_CROP -> {
                    // data!! throws if the crop returns no intent; UCrop.getOutput reads the
                    // cropped Uri from the intent.
                    imageUri = UCrop.getOutput(data!!)

                    // Clear up the camera photo paths that were used
                    clearPhotoPaths(takenPhotoPaths, context!!)
                    // Clear the previous image URL
                    viewModel.event.pictureUrl = null

                    // The upload comes last, after the stale URL is cleared and the temporary
                    // camera files are deleted.
                    uploadImage()
                }
            }
        }
        else if (resultCode == UCrop.RESULT_ERROR) {
            // Reached only when the result is not OK; the crop's error is logged and a snackbar is
            // shown.
            Timber.e(UCrop.getError(data!!), "Error cropping photo")
            view?.let(fun(it: View) {
                Snackbar.make(it, resources.getString(R.string.error_cropping),
                        Snackbar.LENGTH_LONG).show()
            })
        }
    }

    // region Handle image result

    private fun handleCameraResult(intent: Intent?) {
        // The first matching case wins, so a result with both data and a bitmap extra uses data.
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
            // starts no crop.
            UCrop.of(imageUri ?: return, context!!.getCachedPhotoUri())
                    .withImageDimensions(ImageDimensions.AR_3_2)
                    .start(activity!!, this)
        }
        catch (e: IOException) {
            // The IOException from creating the cached output Uri is logged, and no crop starts.
            Timber.e(e, "Error creating temp photo Uri")
        }
    }

    /**
     * Sends the current imageUri, if any, to the view model. A true value on imageUploadedSubject
     * then makes the handler in onBindToViewModel call viewModel.updateEvent.
     */
    fun uploadImage() {
        imageUri?.let { viewModel.uploadImage(context!!, it) }
    }

    // endregion


    override fun onActionConfirmed(actionId: Int, passThroughBundle: Bundle?) {
        // Delete and leave each show a progress dialog that the invite stream dismisses; any other
        // action id is logged as unexpected.
        if (actionId == ConfirmActionDialogFragment.Action.ACTION_DELETE_EVENT) {
            ProgressDialogFragment.show(childFragmentManager, getString(R.string.dialog_message_event_delete_progress))
            viewModel.deleteEvent()
            // Deletion is tracked right after the request, before its outcome is known.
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


    /**
     * Removes any dialog already shown under the same tag and shows the invite-sent dialog with
     * the message. It clears showNonRegisteredUsersDialog so that later event loads skip the
     * dialog.
     */
    fun showSentInviteesDialog(message: String) {
        // Setup the dialog fragment and Fragment Transaction, removing any previous dialog
        val ft = setupFragmentTransaction(Constants.TAG_FRAGMENT_SHOW_INVITES_DIALOG)
        val newFragment =  InviteSentDialogFragment.newInstance(message)
        // The SMS-invite analytics event needs a non-empty message plus the event id and creation
        // date; the send date is the current time as Date.toString text.
        if (message.isNotEmpty()) {
            val eventId = viewModel.event.id
            val eventCreateDate = viewModel.event.createdAt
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
        viewModel.showNonRegisteredUsersDialog = false
    }

    /**
     * Starts a child transaction that removes a previous fragment with this tag. When there is
     * none, requireNotNull throws IllegalArgumentException, which is logged, and the transaction
     * is returned without a removal.
     */
    private fun setupFragmentTransaction(dialogTag: String): FragmentTransaction {
        val ft = childFragmentManager.beginTransaction()
        // Use try catch block in case the fragment was null
        try {
            val prev = requireNotNull(childFragmentManager.findFragmentByTag(dialogTag))
            ft.remove(prev)
        } catch (e: IllegalArgumentException) { Timber.e(e, "Error transacting fragment") }
        return ft
    }

    /**
     * A null activity throws inside the try, and the error is logged.
     */
    private fun removeAllCoachmarks() {
        try {
            coachMarkManager.removeAll(activity!!)
        } catch (t: Throwable) {
            Timber.e(t, "[COACHMARKS] Error clearing all the coachmarks")
        }
    }

    // region OnEnterPlanWithBlockedUserDialogFragmentListener

    override fun onEnterPlan(whitelistedUserList: MutableList<Long>?) {
        // Each id the user accepted is suppressed, so maybeShowBlockedUsersWarning filters it out
        // on later loads; a null list suppresses nothing.
        whitelistedUserList?.forEach {
            userId -> viewModel.suppressBlockedUserWarning(userId)
        }
    }

    /**
     * Same leave flow as a confirmed ACTION_LEAVE_EVENT.
     */
    override fun onLeavePlan() {
        ProgressDialogFragment.show(childFragmentManager, getString(R.string.dialog_message_event_leave_progress))
        viewModel.leaveEvent()
    }

    // endregion

    // region RSVPInConfirmationDialogFragment.RSVPInListener

    override fun onRSVPIn() {
        // Confirming IN turns on all push notifications through the view model.
        viewModel.applyNotificationSettings(NotificationSetting.ENABLE_ALL_PUSH_NOTIFICATIONS)
    }

    // endregion

    // region SelectSpecificTimeDialogFragment.OnSelectTimeListener
    override fun onClearTime() {
        // An empty time item plus deleteVote clears the chosen time.
        viewModel.timeItem = RealmTimeItem()
        viewModel.deleteVote()
    }

    /**
     * The time in seconds since the epoch is stored as given and then posted.
     */
    override fun onSelectSpecificTime(epochTimeInSeconds: Long) {
        viewModel.timeItem = RealmTimeItem(epochTimeInSeconds)
        viewModel.postTime()
    }

    // endregion

    // region CalendarLinkDialogFragment.CalendarLinkDialogListener

    override fun onCalendarLinkConfirmed(actionId: Int) {
        // Every recognised action tracks CalendarSynced. Syncing this plan, and syncing this and
        // future plans, go through the view model, while syncing the whole calendar opens the
        // settings activity. Unknown ids do nothing.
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

    // user has tapped on the rsvp button in chat
    override fun onRsvpClicked() {
        // A missing fragment view throws before the network check, outside the try. Inside the
        // block, a missing invite or status for the current user is caught and logged, and no
        // dialog opens; otherwise the RSVP actions dialog opens with the current status string.
        withNetworkCheck(view ?: throw IllegalArgumentException("Required value was null.")) {
            try {
                val rsvpStatusType: String = viewModel.inviteForCurrentUser?.rsvpStatusType?.type
                    ?: throw IllegalArgumentException("Required value was null.")
                RSVPActionsDialogFragment.show(childFragmentManager, rsvpStatusType)
            } catch (t: Throwable) {
                Timber.e(t, "[EVENT_DETAILS] Error updating an RSVP Status")
            }
        }
    }

    /**
     * Data-binding handler whose methods take the clicked view, as the layout binding calls them.
     * Most of them use the fragment's root view, not the clicked one, for the network check, and
     * return when it is null.
     */
    inner class UIInteractionHandler {
        /** The fragment the callback classes (InButtonClickedCallback and the like) act on. */
        val fragment: EventDetailsFragment get() = this@EventDetailsFragment

        fun onInButtonClicked(view: View) {
            val v = this@EventDetailsFragment.view ?: return
            withNetworkCheck(v) {
                // With the event scroll locked, the IN choice goes through a confirmation dialog
                // that is given every other user's id; otherwise makeUserInPlan updates the invite
                // at once.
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
                // MAYBE and OUT go straight to the view model; no progress dialog is shown here.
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
                // With no invite for the current user, this throws inside the network-check block;
                // nothing in this method catches it.
                val currentRSVPStatus: String = viewModel.inviteForCurrentUser?.rsvpStatusType?.type
                    ?: throw IllegalArgumentException("Required value was null.")
                RSVPActionsDialogFragment.show(childFragmentManager, currentRSVPStatus)
            }
        }

        fun onOverflowButtonClicked(view: View) {
            EventActionsDialogFragment.show(childFragmentManager, viewModel.isCreator)
        }

        fun onWhereFieldClicked(view: View) {
            // Uses the clicked view for the network check. All four where fields are read,
            // possibly null, and navigateToEditWhereFragment checks them.
            withNetworkCheck(view) {
                with(viewModel.event) {
                    navigateToEditWhereFragment(requireActivity(),
                        whereItem?.providerId,
                        whereItem?.name,
                        whereItem?.geoPoint?.lat,
                        whereItem?.geoPoint?.lng)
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
            // Latitude, longitude and place name are required; a missing one throws, is logged,
            // and no navigation happens. The place id may be null. Navigation uses the EDIT_WHERE
            // type of CaptureActivity's fragment enum through the given activity.
            try {
                with(Bundle()) {
                    putBoolean(Constants.EXTRA_SHOW_NAVIGATION, true)
                    putDouble(Constants.EXTRA_LATITUDE, latitude ?: throw IllegalArgumentException("Required value was null."))
                    putDouble(Constants.EXTRA_LONGITUDE, longitude ?: throw IllegalArgumentException("Required value was null."))
                    putString(Constants.EXTRA_PLACE_ID, placeId)
                    putString(Constants.EXTRA_PLACE_NAME, placeName ?: throw IllegalArgumentException("Required value was null."))
                    (activity as? OnNavigateToListener)?.onNavigateToFragment(
                        CaptureActivity.CreateEventFragmentType.EDIT_WHERE,
                        this
                    )
                }
            } catch (t: Throwable) {
                Timber.e("[SELECT_WHERE] Error navigating to EditWhereFragment: $t")
            }
        }

        /**
         * While isCalendarIntegrationEnabled is null, as it is right after onResume clears it, the
         * click does nothing. True shows the pitch message, and false shows the link-calendar
         * dialog.
         */
        fun onShowCalendarDialogButtonClicked(view: View) {
            withNetworkCheck(view) {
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
            // Null counts as not enabled here, unlike in onShowCalendarDialogButtonClicked.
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

        /**
         * Picks the when editor from the type of the current when item. SPECIFIC opens the
         * pick-a-time screen, the other listed types open SELECT_WHEN, and unlisted types open
         * nothing. No when item opens SELECT_WHEN, and a type string that fromType cannot map
         * throws and is logged.
         */
        private fun onNavigateToEditWhenFragment() {
            try {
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
            // Coach marks are removed first. The flag flip reaches the views only through
            // isCollapsedObservable.
            removeAllCoachmarks()
            viewModel.isCollapsed = !viewModel.isCollapsed
        }

        fun onPeopleBannerClicked(view: View) {
            // Records the tap with the coach mark manager before the people list opens.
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
            // Only a non-empty stream id navigates, after the network check on the fragment view;
            // a null or empty id shows a short toast instead.
            try {
                val streamItemId = viewModel.event.streamId
                if (streamItemId != null && streamItemId.isNotEmpty()) {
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

        /**
         * Passes the id in a bundle to the host's STREAM_ITEM activity navigation; a host that is
         * not an OnNavigateToListener ignores it.
         */
        fun navigateToStreamItemActivity(streamItemId: String) {
            try {
                with(Bundle()) {
                    putString(Constants.EXTRA_STREAM_EVENT_ID, streamItemId)
                    (activity as? OnNavigateToListener)?.onNavigateToActivity(
                        EventDetailsActivity.EventDetailsActivityType.STREAM_ITEM,
                        this
                    )
                }
            } catch (t: Throwable) {
                Timber.e(t, "[EVENT_DETAILS] Error navigating to a related stream item view. Id: $streamItemId")
            }
        }

    }

    /**
     * Callback from the dialog shown when the user goes OUT; it reuses the notification-settings
     * navigation.
     */
    override fun onOpenNotificationSettings() {
        onLaunchNotificationSettings()
    }

    /**
     * Opens the pick-a-time screen directly, without the calendar check that
     * onSelectTimeDialogClicked makes.
     */
    override fun selectTime() {
        (activity as? OnNavigateToListener)?.onNavigateToFragment(EventDetailsActivity.EventDetailsFragmentType.SELECT_WHEN_PICK_A_TIME)
    }

    private fun showPitchMessageDialog() {
        PitchMessageDialogFragment.show(childFragmentManager)
    }


    /**
     * Uses the teal background only for a when item that is not a specific time; no when item, or
     * a specific time, uses the default background. Runs on each event load.
     */
    fun makeWhenBackgroundLineTealIfNotSpecificTime() {
        val whenItem = viewModel.whenItem
        if (whenItem != null && !whenItem.isSpecificTimeWhenItem()) {
            binding.whenContainer.setBackgroundResource(R.drawable.background_when_item_teal)
        } else {
            binding.whenContainer.setBackgroundResource(R.drawable.background_when_item)
        }
    }

    // Called by UIInteractionHandler.onInButtonClicked (already inside its network check) when
    // the event scroll is not locked. Same steps as onInClicked: progress dialog, then the IN
    // update; eventInviteUpdatedObservable dismisses the dialog.
    private fun makeUserInPlan() {
        ProgressDialogFragment.show(childFragmentManager, getString(R.string.dialog_message_event_update_invite_progress))
        viewModel.updateInvite(RSVPStatusType.IN)
    }

    // Post-processor callback of loadEventImage. Fresco runs it off the main thread, so it only
    // logs and touches no view.
    private fun onEventImageLoaded(bitmap: Bitmap) {
        Timber.d("[PHOTO] The event image was loaded: $bitmap")
    }
}
