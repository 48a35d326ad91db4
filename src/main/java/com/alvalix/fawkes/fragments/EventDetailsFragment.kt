package com.alvalix.fawkes.fragments

import android.content.Context
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import com.alvalix.fawkes.activities.EventDetailsActivity
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.analytics.AnalyticsState
import com.alvalix.fawkes.core.CoachmarkManager
import com.alvalix.fawkes.core.CoreFragment
import com.alvalix.fawkes.core.NotificationSetting
import com.alvalix.fawkes.core.OnNavigateToListener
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
import com.alvalix.fawkes.utils.WhenItemFormatter
import com.alvalix.fawkes.utils.behaviors.ToolbarFragmentBehavior
import com.alvalix.fawkes.viewmodels.EventDetailsViewModel
import javax.inject.Inject
import timber.log.Timber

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

    private var imageUri: Uri? = null
    private var takenPhotoPath: Uri? = null
    private val takenPhotoPaths = mutableListOf<Uri>()

    @Inject
    internal lateinit var viewModel: EventDetailsViewModel
    @Inject
    internal lateinit var whenItemFormatter: WhenItemFormatter
    @Inject
    internal lateinit var coachMarkManager: CoachmarkManager

    internal lateinit var binding: FragmentEventDetailsBinding

    override fun viewModel(): EventDetailsViewModel {
        return viewModel
    }

    private val YOU = "You"
    private val INVITEES_BANNER_SIZE = 9
    private val KEYBOARD_SHOWN_THRESHOLD = 300

    companion object {
        private var TAG_CHAT_FRAGMENT = "com.alvalix.TAG_CHAT_FRAGMENT"

        fun newInstance(): EventDetailsFragment {
            val fragment = EventDetailsFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onInjectDependencies() {
        // Injection happens only when the host is EventDetailsActivity; any other host only
        // produces a log line.
        when (context) {
            is EventDetailsActivity -> (context as EventDetailsActivity).component.inject(this)
            else -> Timber.e("[DAGGER] Don't know how to inject using this: ${context}")
        }
        // binding is lateinit, so this must run after onCreateView has inflated it.
        binding.viewModel = viewModel
        binding.whenItemFormatter = whenItemFormatter
    }

    override fun onInitializeBehaviors() {
        this.toolbarFragmentBehavior = ToolbarFragmentBehavior.DEFAULT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is required for the fragment's options menu callbacks to be invoked.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding = FragmentEventDetailsBinding.inflate(inflater, container, false)
        binding.handler = UIInteractionHandler()
        return binding.root
    }

    fun setPositionXforView(view: View, viewWidth: Int, partition: Int, offset: Int) {
        try {
            val point = Point()
            val windowManager = context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getSize(point)
            val displayWidth = point.x
            // Places the view's centre at displayWidth / partition, shifted by offset. Integer
            // division is used, so 1080 / 2 - 200 / 2 + 0 gives x = 440. A partition of zero
            // throws, and the catch below logs it.
            view.x = (displayWidth / partition - viewWidth / 2 + offset).toFloat()
        } catch (ex: Exception){
            Timber.e("[CHAT_FRAGMENT] ${ex.message}")
        }
    }

    fun showView(view: View){
        view.visibility = View.VISIBLE
    }

    fun hideView(view: View){
        // INVISIBLE keeps the view's layout space, unlike GONE, so surrounding views do not shift.
        view.visibility = View.INVISIBLE
    }

    var wasRSVPStatusOUT: Boolean = false

    private var keyboardGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var isKeyboardOpened = false

    private fun addWindowSizeChangedListener() {
        try {
            // Detects the soft keyboard by comparing the root view's height with the window's height
            val rootView = activity
                    ?.window
                    ?.decorView
                    ?.findViewById<View?>(android.R.id.content)
                    ?: throw IllegalArgumentException("Activity root view is null")

            // Any listener from an earlier onStart is removed first, so a second onStart without
            // onStop still leaves only one listener registered.
            removeWindowSizeChangedListener()

            keyboardGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                val externalHeight = rootView.rootView.height
                val internalHeight = rootView.height
                Timber.d("[EVENT_DETAILS] External height: $externalHeight. Internal height: $internalHeight")
                // The window root keeps the full height while the content view shrinks when the
                // keyboard takes space, so the difference is roughly the keyboard height.
                val heightDiff =  externalHeight - internalHeight
                Timber.d("[EVENT_DETAILS] Diff: $heightDiff")
                // Global layout callbacks fire on every layout pass. For example, a 1920px window
                // root over a 1100px content view gives a diff of 820, which counts as keyboard
                // shown.
                if (heightDiff > KEYBOARD_SHOWN_THRESHOLD/*in pixels*/) {
                    // Technically, if this if(...) is true, the keyboard is shown on the screen
                    if (!isKeyboardOpened) {
                        isKeyboardOpened = true
                        viewModel.setCollapsed(true)
                    }
                }
                else {
                    // Likewise, if this if(...) is true, the keyboard is hidden
                    if (isKeyboardOpened) {
                        isKeyboardOpened = false
                        viewModel.setCollapsed(false)
                    }
                }
            }
            rootView.viewTreeObserver.addOnGlobalLayoutListener(keyboardGlobalLayoutListener)
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT_DETAILS] Error setting the window layout size changed listener")
        }
    }

    private fun removeWindowSizeChangedListener() {
        try {
            // This uses the same root lookup as registration. When no listener has been set,
            // nothing is removed.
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

    override fun onStart() {
        super.onStart()
        addWindowSizeChangedListener()
        viewModel.loadEvent()
    }

    override fun onResume() {
        super.onResume()

        AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.PLAN_SHELL))
        AnalyticsManager.trackEvent(AnalyticsEvent.ScreenViewed(AnalyticsEvent.ScreenViewed.ScreenName.PLAN_SHELL))

        trackTrayViewedEvent()
        prefetchCalendarIntegrationInformation()
    }

    private fun maybeDisplayCoachMarks() {
        try {
            // The invite coach mark is offered only to the event's creator. Failures are logged
            // rather than thrown.
            val theUserCreatedThisEvent = viewModel.event.creatorId == viewModel.idForLoggedInUser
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
            // A null id skips tracking. Any exception while converting or tracking is logged, so
            // analytics cannot interrupt onResume.
            viewModel.event.id?.let {
                val eventId = it.toInt()
                AnalyticsManager.trackEvent(AnalyticsEvent.TrayViewed(eventId))
            }
        } catch (t: Throwable) {
            Timber.e(t, "[ANALYTICS] Error tracking a tray viewed event")
        }
    }

    private fun prefetchCalendarIntegrationInformation() {
        // The value is cleared to null on every resume before the prefetch is requested.
        viewModel.setCalendarIntegrationEnabled(null)
        viewModel.prefetchCalendarIntegrationInformation()
    }

    override fun onStop() {
        super.onStop()
        // Paired with the registration in onStart, so the listener only runs while the fragment is
        // started.
        removeWindowSizeChangedListener()
        viewModel.markEventNotificationsAsRead()
    }

    fun navigateToMainActivity() {
        (context as? OnNavigateToListener)?.apply {
            onNavigateToActivity(EventDetailsActivity.EventDetailsActivityType.MAIN)
        }
    }

    private val currentNotificationSetting: NotificationSetting?
        get() = viewModel.getCurrentNotificationSetting()
}
