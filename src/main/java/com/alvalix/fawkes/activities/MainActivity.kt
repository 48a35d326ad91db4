/*
 * Runs the launcher screen and routes moves away from it. onInjectDependencies builds the
 * MainComponent from the application graph and injects this activity. onCreate then either hands a
 * signed-out user, together with any deep link, to LoginActivity and finishes, or binds the
 * layout, sets up the toolbar, drawer, tabs and capture button, and subscribes to the view model.
 * Launch intents, from onCreate on a fresh start or from onNewIntent, become navigation requests,
 * which end in onNavigateToActivity just like clicks and view model requests. onResume and onPause
 * toggle the push manager's notification flag, and onDestroy clears the subscriptions.
 */
package com.alvalix.fawkes.activities

import android.content.Context
import android.app.Activity
import android.content.Intent
import android.databinding.DataBindingUtil
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.GravityCompat
import android.support.v4.view.ViewPager
import android.view.Menu
import android.view.View
import android.view.ViewGroup

import com.airbnb.deeplinkdispatch.DeepLinkDelegate
import com.alvalix.fawkes.R
import com.alvalix.fawkes.core.ActivityType
import com.alvalix.fawkes.core.CoachmarkManager
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.RequestCode
import com.alvalix.fawkes.core.CoreActivity
import com.alvalix.fawkes.core.FragmentTabSelectedListener
import com.alvalix.fawkes.core.FragmentType
import com.alvalix.fawkes.core.LeanplumVariables
import com.alvalix.fawkes.core.StreamCaptureIconListener
import com.alvalix.fawkes.dagger.components.BoilerplateComponent
import com.alvalix.fawkes.dagger.components.MainComponent
import com.alvalix.fawkes.databinding.ActivityMainBinding
import com.alvalix.fawkes.databinding.DrawerHeaderViewBinding
import com.alvalix.fawkes.fragments.EventsHappeningListFragment
import com.alvalix.fawkes.fragments.EventsPossibleListFragment
import com.alvalix.fawkes.fragments.StreamListFragment
import com.alvalix.fawkes.gcm.ConnectNotificationManager
import com.alvalix.fawkes.gcm.NotificationType
import com.alvalix.fawkes.gcm.PushChannelManager
import com.alvalix.fawkes.viewmodels.toplevel.MainViewModel

import javax.inject.Inject

import rx.subscriptions.CompositeSubscription

import timber.log.Timber

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

/**
 * The launcher. A signed-out user is sent to the login screen. A signed-in user gets the main
 * screen: tabs with the plans, the ideas and the stream, a capture button, a drawer with the
 * profile and the other screens, and a banner while offline. A launch from a push notification or
 * a deep link then opens what it points to.
 */
class MainActivity : CoreActivity(), StreamCaptureIconListener {

    /**
     * Remote variables that choose the alternate capture icons: shouldUseStreamAlternateFABIcon
     * through shouldUseAlternateFABIcon, and shouldUseCaptureAlternateFABIcon in
     * setUpCaptureButton.
     */
    @Inject
    internal lateinit var leanplumVariables: LeanplumVariables

    /**
     * Its showNotificationOnPushMessageReceived flag is turned off in onResume and back on in
     * onPause. While subscribed, its pushStream refreshes the unread count.
     */
    @Inject
    internal lateinit var pushChannelManager: PushChannelManager

    @Inject
    lateinit var viewModel: MainViewModel

    /**
     * Used only in handleLaunchIntent, to reset the notification stack of the event a push opened.
     */
    @Inject
    internal lateinit var connectNotificationManager: ConnectNotificationManager

    /**
     * Every call on it here is wrapped in try/catch, so a coach mark failure is logged and never
     * ends the screen.
     */
    @Inject
    internal lateinit var coachMarkManager: CoachmarkManager

    /**
     * The tab fragments inject themselves from this component.
     */
    lateinit var component: MainComponent

    /**
     * Set only on the signed-in path of onCreate. When onCreate returns early it stays unset,
     * which is why onBackPressed checks isInitialized.
     */
    private lateinit var binding: ActivityMainBinding
    /**
     * Stays null when inflating the drawer header threw.
     */
    private var drawerHeaderBinding: DrawerHeaderViewBinding? = null
    /**
     * Created in setUpTabs; the page change listener and onTabSelected read tab fragments from it.
     */
    private lateinit var tabsAdapter: MainTabsAdapter

    /**
     * Subscriptions that live as long as the main screen.
     */
    private val subscriptions = CompositeSubscription()

    override fun viewModel(): MainViewModel = viewModel

    /**
     * Reading component before onInjectDependencies assigns it throws
     * UninitializedPropertyAccessException, as it would for any lateinit property.
     */
    override fun component(): MainComponent = component

    /**
     * Read from leanplumVariables on every access, not stored.
     */
    override val shouldUseAlternateFABIcon: Boolean
        get() = leanplumVariables.shouldUseStreamAlternateFABIcon

    /**
     * Wrapping the base context lets Calligraphy apply its fonts to every view this activity
     * inflates.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onInjectDependencies(appComponent: BoilerplateComponent) {
        // The component must be set before inject, since component() reads it.
        component = appComponent.mainComponent()
        // Injects the @Inject fields above; until this runs, reading any of those lateinit fields
        // throws.
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // CoreActivity finishes the activity when its setup failed; nothing is injected then.
        if (isFinishing) {
            return
        }

        // The intent is passed on so that a deep link which launched the app survives the trip
        // through login; navigateToLogin also finishes this screen.
        if (viewModel.getActiveAccessToken() == null) {
            Timber.d("[SESSION] No signed-in user, starting the login flow")
            navigateToLogin(intent)
            return
        }

        // The layout's data binding reads viewModel and the UIHandler, so both are set before the
        // setup steps below.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        binding.viewModel = viewModel
        binding.handler = UIHandler()

        // The order matters: subscribeToViewModel runs after setUpDrawer because unread counts are
        // written to the inbox menu item. A count that arrived before that item existed would be
        // dropped by showUnreadNotificationsCount.
        setUpToolbar()
        setUpDrawer()
        setUpTabs()
        setUpCaptureButton()
        subscribeToViewModel()
        // The splash views are hidden only after every setup step has run.
        hideSplash()

        // On recreation, such as a rotation, a saved state exists and the launch intent is not
        // handled again, so its event or capture screen is not opened twice.
        if (savedInstanceState == null) {
            handleLaunchIntent(intent)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent matters, because DeepLinkDelegate.dispatchFrom(this) in
        // handleLaunchIntent reads the activity's own intent, not the argument.
        setIntent(intent)
        handleLaunchIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Still finishing after a failed setup or a hand-off to login, so binding and the injected
        // fields may be unset.
        if (isFinishing) {
            return
        }

        // While the main screen shows, pushes only refresh it; no system notification is raised.
        pushChannelManager.showNotificationOnPushMessageReceived = false

        // Each resume asks the view model to refresh the unread count, the blocked users, the
        // calendar integration data and the signed-in user's profile.
        viewModel.getUnreadNotifications()
        viewModel.refreshListOfBlockedUsers()
        viewModel.prefetchCalendarIntegrationInformation()
        viewModel.getUserProfileDetailsFromApi(viewModel.getIdForLoggedInUser(), null)

        // Runs on every resume; onPause removes any coach mark that was shown.
        maybeShowStreamTabTooltip()
    }

    override fun onPause() {
        super.onPause()
        // Turns notification display back on for pushes while this screen is not in front, undoing
        // the change made in onResume.
        pushChannelManager.showNotificationOnPushMessageReceived = true
        try {
            // Any coach mark shown by maybeShowStreamTabTooltip is removed on each pause and
            // offered again in onResume.
            coachMarkManager.removeAll(this)
        } catch (t: Throwable) {
            Timber.e(t, "[MAIN] Error removing the coach marks")
        }
    }

    override fun onDestroy() {
        // Cleared before super, so that no subscription, including the one that starts the login
        // flow, calls back into a destroyed activity.
        subscriptions.clear()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back first closes an open drawer before doing anything else.
        if (::binding.isInitialized && binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    //-----------------------------------------
    // SET UP
    //-----------------------------------------

    private fun setUpToolbar() {
        try {
            setSupportActionBar(binding.genericToolbar)
        } catch (t: Throwable) {
            // The theme already supplies an action bar: the toolbar then stands on its own.
            Timber.e(t, "[MAIN] The toolbar can't be the action bar")
        }
        // The toolbar's navigation icon opens the drawer, whether or not the toolbar became the
        // action bar.
        binding.genericToolbar.setNavigationOnClickListener { openDrawer() }
    }

    private fun setUpDrawer() {
        val navigationView = binding.navigationViewMainActivity

        try {
            // Inflated with attachToRoot false and then added with addHeaderView, so the
            // navigation view owns the header.
            val header = DrawerHeaderViewBinding.inflate(layoutInflater, navigationView, false)
            header.viewModel = viewModel
            // Tapping the header opens the profile, the same as the profile menu item.
            header.root.setOnClickListener { onDrawerItemSelected(DRAWER_ITEM_PROFILE) }
            navigationView.addHeaderView(header.root)
            drawerHeaderBinding = header
        } catch (t: Throwable) {
            Timber.e(t, "[MAIN] Error setting up the drawer header")
        }

        val menu = navigationView.menu
        // The items are added in code. Their ids (DRAWER_ITEM_*) must match onDrawerItemSelected
        // and showUnreadNotificationsCount, and the order argument, 0 to 5, sets each item's
        // position.
        menu.add(Menu.NONE, DRAWER_ITEM_INBOX, 0, R.string.inbox)
        menu.add(Menu.NONE, DRAWER_ITEM_PAST_PLANS, 1, R.string.screen_past_plans)
        menu.add(Menu.NONE, DRAWER_ITEM_PROFILE, 2, R.string.edit_profile)
        menu.add(Menu.NONE, DRAWER_ITEM_CALENDAR, 3, R.string.screen_settings_calendar)
        menu.add(Menu.NONE, DRAWER_ITEM_SETTINGS, 4, R.string.screen_settings)
        menu.add(Menu.NONE, DRAWER_ITEM_ABOUT, 5, R.string.screen_about_connect)

        navigationView.setNavigationItemSelectedListener { item ->
            onDrawerItemSelected(item.itemId)
            // Returning true reports the selection as handled.
            true
        }
        // The About button sits outside the menu but goes to the same handler as the About item.
        binding.navigationViewAboutConnectBtn.setOnClickListener { onDrawerItemSelected(DRAWER_ITEM_ABOUT) }
    }

    private fun setUpTabs() {
        tabsAdapter = MainTabsAdapter(supportFragmentManager)
        binding.mainViewpager.adapter = tabsAdapter
        // With three tabs this is 2, so the pager keeps every tab fragment alive, and each one
        // stays in tabsAdapter's map with its state.
        binding.mainViewpager.offscreenPageLimit = MainTab.values().size - 1
        // The tab titles come from MainTabsAdapter.getPageTitle.
        binding.mainTabs.setupWithViewPager(binding.mainViewpager)

        binding.mainViewpager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // The previously selected page, starting from the pager's current item, so the old
            // tab's fragment can be told it lost the selection.
            private var selectedPosition = binding.mainViewpager.currentItem

            override fun onPageSelected(position: Int) {
                // The old fragment is told first, then selectedPosition moves and the new one is
                // told. A tab whose fragment is not yet instantiated is skipped.
                tabsAdapter.tabFragment(selectedPosition)?.onFragmentTabUnselected()
                selectedPosition = position
                onTabSelected(position)
            }
        })

        // The first tab counts as selected once its fragment is attached.
        binding.mainViewpager.post { onTabSelected(binding.mainViewpager.currentItem) }
    }

    private fun setUpCaptureButton() {
        // Picks one of two icons by a remote variable, once, when the screen is created.
        binding.fab.setImageResource(
                if (leanplumVariables.shouldUseCaptureAlternateFABIcon) R.drawable.ic_fab_capture_small_plus
                else R.drawable.ic_fab_capture_small)
        // The capture screen opens only inside withNetworkCheck, as the calendar drawer item does.
        binding.fab.setOnClickListener { view ->
            withNetworkCheck(view) {
                onNavigateToActivity(MainActivityType.CREATE_EVENT)
            }
        }
    }

    private fun subscribeToViewModel() {
        // Requests the view model emits, keyed by activity type, go through the same
        // onNavigateToActivity as clicks. An error ends the stream, so it is logged and no further
        // navigation comes from it.
        subscriptions.add(viewModel.navigateToFragmentObservable.subscribe(
                { activityType -> onNavigateToActivity(activityType) },
                { Timber.e(it, "[MAIN] The navigation stream terminated abnormally") }))

        // Each count updates the title of the inbox item in the drawer.
        subscriptions.add(viewModel.getUnreadNotificationsObservable().subscribe(
                { count -> showUnreadNotificationsCount(count) },
                { Timber.e(it, "[MAIN] The unread notifications stream terminated abnormally") }))

        // A logout (for example after unregistering) ends the main screen.
        subscriptions.add(viewModel.isUserLoggedInSubject.subscribe(
                { isLoggedIn ->
                    if (!isLoggedIn) {
                        // Passes null, so a logout carries no deep link into the login flow.
                        navigateToLogin(null)
                    }
                },
                { Timber.e(it, "[SESSION] The session stream terminated abnormally") }))

        // A push received while this screen shows may be a new inbox entry.
        subscriptions.add(pushChannelManager.pushStream.subscribe(
                { viewModel.getUnreadNotifications() },
                { Timber.e(it, "[MAIN] The push stream terminated abnormally") }))
    }

    private fun hideSplash() {
        // Both splash views are set to GONE, so they take no space, rather than only being made
        // invisible.
        binding.splashBackground.visibility = View.GONE
        binding.splashLoginLogo.visibility = View.GONE
    }

    //-----------------------------------------
    // TABS, DRAWER AND COACH MARKS
    //-----------------------------------------

    private fun onTabSelected(position: Int) {
        // getOrNull returns null for a position past the last tab, so the stream check is simply
        // false there.
        tabsAdapter.tabFragment(position)?.onFragmentTabSelected()
        if (MainTab.values().getOrNull(position) == MainTab.STREAM) {
            // The user found the stream tab, so the tooltip pointing at it is no longer needed.
            try {
                coachMarkManager.skipStreamTabTooltip(this)
            } catch (t: Throwable) {
                Timber.e(t, "[MAIN] Error skipping the stream tab tooltip")
            }
        }
    }

    private fun maybeShowStreamTabTooltip() {
        // TabLayout's first child is its strip, which holds one view per tab; index STREAM.ordinal
        // (2) picks the stream tab. If the strip or the tab view is missing, nothing is shown.
        val streamTabView = (binding.mainTabs.getChildAt(0) as? ViewGroup)?.getChildAt(MainTab.STREAM.ordinal) ?: return
        // On the stream tab already, no tooltip is needed; onTabSelected asks the manager to skip
        // it once that tab is chosen.
        if (binding.mainViewpager.currentItem == MainTab.STREAM.ordinal) {
            return
        }
        // Posted so the tab view has been laid out before the tooltip is anchored to it.
        streamTabView.post {
            try {
                coachMarkManager.maybeShowStreamTabTooltip(this, streamTabView)
            } catch (t: Throwable) {
                Timber.e(t, "[MAIN] Error showing the stream tab tooltip")
            }
        }
    }

    private fun openDrawer() {
        try {
            // Opens from the start edge, the same edge onBackPressed checks.
            binding.drawerLayout.openDrawer(GravityCompat.START)
        } catch (t: Throwable) {
            Timber.e(t, "[MAIN] The drawer can't be opened")
        }
    }

    private fun closeDrawer() {
        try {
            // closeDrawers closes every drawer in the layout; a failure is only logged.
            binding.drawerLayout.closeDrawers()
        } catch (t: Throwable) {
            Timber.e(t, "[MAIN] The drawer can't be closed")
        }
    }

    private fun onDrawerItemSelected(itemId: Int) {
        // The drawer closes for every item, even when the chosen screen then fails to open.
        closeDrawer()
        when (itemId) {
            DRAWER_ITEM_INBOX -> onNavigateToActivity(MainActivityType.INBOX)
            DRAWER_ITEM_PAST_PLANS -> onNavigateToActivity(MainActivityType.PAST_PLANS)
            DRAWER_ITEM_PROFILE -> onNavigateToActivity(MainActivityType.USER_PROFILE)
            // Calendar settings go through the view model, inside withNetworkCheck, rather than
            // straight to onNavigateToActivity.
            DRAWER_ITEM_CALENDAR -> withNetworkCheck { viewModel.onNavigateToCalendarSettingsFragment() }
            DRAWER_ITEM_SETTINGS -> onNavigateToActivity(MainActivityType.SETTINGS)
            DRAWER_ITEM_ABOUT -> onNavigateToActivity(MainActivityType.ABOUT_CONNECT)
        }
    }

    private fun showUnreadNotificationsCount(count: Int) {
        val inboxItem = binding.navigationViewMainActivity.menu.findItem(DRAWER_ITEM_INBOX) ?: return
        val inbox = getString(R.string.inbox)
        // For a count of 3 the title becomes the inbox string followed by (3); a count of 0 or
        // less shows the plain string.
        inboxItem.title = if (count > 0) "$inbox ($count)" else inbox
    }

    //-----------------------------------------
    // LAUNCH INTENTS
    //-----------------------------------------

    /**
     * Opens what a push notification or a deep link points to: an event, the capture screen, or
     * any other deep link the dispatcher knows.
     */
    private fun handleLaunchIntent(launchIntent: Intent?) {
        // A null intent, which onNewIntent may pass, is ignored.
        if (launchIntent == null) {
            return
        }
        try {
            // The checks run in order and only the first match is handled: an event id, then the
            // capture flag, then a deep link to dispatch.
            val eventId = eventIdFrom(launchIntent)
            if (eventId != null) {
                val notificationTypeName = launchIntent.getStringExtra(Constants.EXTRA_NOTIFICATION_TYPE)
                // Without the notification type extra, as with a deep link to an event, no stack
                // is reset.
                if (notificationTypeName != null) {
                    // Opening the event answers its notification, so its stacked lines start over.
                    connectNotificationManager.resetNotificationStack(NotificationType.fromBackendType(notificationTypeName), eventId)
                }
                // The id travels as a string: 42 parsed from a link is passed on as "42".
                val initParams = Bundle().apply { putString(Constants.EXTRA_EVENT_ID, eventId.toString()) }
                onNavigateToActivity(MainActivityType.EVENT_DETAILS, initParams)
                return
            }

            if (launchIntent.getBooleanExtra(Constants.EXTRA_START_IN_CAPTURE_SCREEN, false)) {
                // All launch extras are forwarded, so whatever the launching intent set for the
                // capture screen reaches it.
                onNavigateToActivity(MainActivityType.CREATE_EVENT, launchIntent.extras)
                return
            }

            val data = launchIntent.data
            // The plain open link is not dispatched, and only intents built with
            // EXTRA_SHOULD_ATTEMPT_INITIAL_DISPATCH set reach the dispatcher.
            if (data != null && data.toString() != Constants.DEEP_LINK_OPEN_URI
                    && launchIntent.getBooleanExtra(Constants.EXTRA_SHOULD_ATTEMPT_INITIAL_DISPATCH, false)) {
                Timber.d("[DEEPLINKING] Dispatching this deep link: $data")
                DeepLinkDelegate.dispatchFrom(this)
            }
        } catch (t: Throwable) {
            // Any failure is logged, and the main screen stays open.
            Timber.e(t, "[DEEPLINKING] Error handling the launch intent: $launchIntent")
        }
    }

    /**
     * Starts the login flow with the deep link (and its gate settings), and ends this screen.
     */
    private fun navigateToLogin(launchIntent: Intent?) {
        val initParams = Bundle()
        val data = launchIntent?.data
        // getQueryParameter throws on a non-hierarchical URI, so only hierarchical ones are read.
        if (data != null && data.isHierarchical) {
            // A landing screen value that gateActionFrom does not know adds no gate action.
            gateActionFrom(data.getQueryParameter(Constants.PARAM_LANDING_SCREEN))?.let {
                initParams.putString(Constants.EXTRA_GATE_ACTION, it)
            }
            data.getQueryParameter(Constants.PARAM_LINK_TOKEN)?.let {
                initParams.putString(Constants.EXTRA_LINK_TOKEN, it)
            }
        }
        // The link itself also goes to LoginActivity as the intent's data.
        onNavigateToActivity(MainActivityType.LOGIN, initParams, data)
    }

    //-----------------------------------------
    // NAVIGATION
    //-----------------------------------------

    override fun onNavigateToActivity(activityType: ActivityType, bundle: Bundle?, uri: Uri?) {
        // Any exception from building or starting an intent is logged, and the user stays on the
        // main screen.
        try {
            when (activityType) {
                MainActivityType.LOGIN -> {
                    val loginIntent = LoginActivity.buildNewInstanceIntent(this, bundle)
                    uri?.let { loginIntent.data = it }
                    startActivity(loginIntent)
                    // Finished so that back from login does not return to a main screen that has
                    // no user.
                    finish()
                }
                MainActivityType.CREATE_EVENT ->
                    startActivity(CaptureActivity.buildNewInstanceIntent(this, bundle))
                MainActivityType.EDIT_IDEA ->
                    startActivity(EditIdeaActivity.buildNewInstanceIntent(this, bundle))
                MainActivityType.EVENT_DETAILS ->
                    startActivity(EventDetailsActivity.buildNewInstanceIntent(this, bundle))
                MainActivityType.STREAM_ITEM -> {
                    // A stream item needs EXTRA_STREAM_EVENT_ID; the origin defaults to the stream
                    // when EXTRA_FROM_LOCATION is missing.
                    val streamItemId = bundle?.getString(Constants.EXTRA_STREAM_EVENT_ID)
                    if (streamItemId == null) {
                        Timber.e("[NAVIGATION] A stream item can't be opened without its id")
                    } else {
                        val fromLocation = bundle?.getString(Constants.EXTRA_FROM_LOCATION)
                                ?: com.alvalix.fawkes.analytics.AnalyticsEvent.ParamFromLocation.STREAM.value
                        startActivity(StreamItemActivity.buildNewInstanceIntent(this, streamItemId, fromLocation))
                    }
                }
                MainActivityType.INBOX ->
                    startActivity(InboxActivity.buildNewInstanceIntent(this))
                MainActivityType.PAST_PLANS ->
                    startActivity(PastPlansActivity.buildNewInstanceIntent(this, bundle))
                MainActivityType.USER_PROFILE -> {
                    // The profile opened is always the signed-in user's, and the bundle is not
                    // read here.
                    val userId = viewModel.getIdForLoggedInUser()
                    if (userId == null) {
                        Timber.e("[NAVIGATION] The profile can't be opened without a signed-in user")
                    } else {
                        startActivity(UserProfileActivity.buildNewInstanceIntent(this, userId))
                    }
                }
                MainActivityType.SETTINGS ->
                    startActivity(SettingsActivity.buildNewInstanceIntent(this, bundle))
                // Both calendar types open SettingsActivity, with EXTRA_INITIAL_FRAGMENT naming
                // the fragment to start on.
                MainActivityType.CALENDAR_SETTINGS ->
                    startActivity(SettingsActivity.buildNewInstanceIntent(this, Bundle().apply {
                        putString(Constants.EXTRA_INITIAL_FRAGMENT, SettingsActivity.SettingsFragmentType.CALENDAR_SETTINGS.type)
                    }))
                MainActivityType.CALENDAR_SETTINGS_FOR_SYNCED_USERS ->
                    startActivity(SettingsActivity.buildNewInstanceIntent(this, Bundle().apply {
                        putString(Constants.EXTRA_INITIAL_FRAGMENT,
                                SettingsActivity.SettingsFragmentType.CALENDAR_SETTINGS_FOR_SYNCED_USERS_FRAGMENT.type)
                    }))
                MainActivityType.ABOUT_CONNECT ->
                    startActivityForResult(AboutConnectActivity.buildNewInstanceIntent(this, bundle), RequestCode.ABOUT_CONNECT)
                else -> Timber.e("[NAVIGATION] Don't know how to navigate from MainActivity to: ${activityType.type}")
            }
        } catch (t: Throwable) {
            Timber.e(t, "[NAVIGATION] Error navigating from MainActivity to: ${activityType.type}")
        }
    }

    /**
     * About answers with the action the user confirmed there: sign out, or unregister (which signs
     * out once the backend has deleted the user).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancel, another request code or an unknown action changes nothing.
        if (requestCode == RequestCode.ABOUT_CONNECT && resultCode == Activity.RESULT_OK) {
            when (data?.action) {
                AboutConnectActivity.ACTION_SIGN_OUT -> viewModel.logout()
                AboutConnectActivity.ACTION_UNREGISTER -> viewModel.unregister()
            }
        }
    }

    /**
     * The main screen shows its fragments in tabs only.
     */
    override fun onNavigateToFragment(fragmentType: FragmentType, bundle: Bundle?, uri: Uri?, addToBackStack: Boolean) {
        // Any request that arrives here is logged and dropped.
        Timber.e("[NAVIGATION] Don't know how to navigate from MainActivity to: ${fragmentType.type}")
    }

    /**
     * Click handlers bound in activity_main.
     */
    inner class UIHandler {
        /**
         * Bound in activity_main through the handler variable set in onCreate; it acts like the
         * About drawer item.
         */
        fun onAboutConnect(view: View) {
            onDrawerItemSelected(DRAWER_ITEM_ABOUT)
        }
    }

    /**
     * The screens the main screen and its tabs open.
     */
    class MainActivityType private constructor(type: String) : ActivityType(type) {
        /**
         * The private constructor limits MainActivityType to these twelve instances. Their strings
         * appear in log messages when a type can't be opened.
         */
        companion object {
            val LOGIN = MainActivityType("LoginActivity")
            val CREATE_EVENT = MainActivityType("CaptureActivity")
            val EDIT_IDEA = MainActivityType("EditIdeaActivity")
            val EVENT_DETAILS = MainActivityType("EventDetailsActivity")
            val STREAM_ITEM = MainActivityType("StreamItemActivity")
            val INBOX = MainActivityType("InboxActivity")
            val PAST_PLANS = MainActivityType("PastPlansActivity")
            val USER_PROFILE = MainActivityType("UserProfileActivity")
            val SETTINGS = MainActivityType("SettingsActivity")
            /**
             * Named after fragments, but opened as SettingsActivity with an initial fragment.
             */
            val CALENDAR_SETTINGS = MainActivityType("CalendarSettingsFragment")
            val CALENDAR_SETTINGS_FOR_SYNCED_USERS = MainActivityType("CalendarSettingsForSyncedUsersFragment")
            val ABOUT_CONNECT = MainActivityType("AboutConnectActivity")
        }
    }

    /**
     * The tabs, in their order on screen.
     */
    private enum class MainTab(val titleResId: Int) {
        /**
         * The declaration order is the pager order: PLANS 0, IDEAS 1, STREAM 2. The ordinals index
         * both the pager and the tab strip.
         */
        PLANS(R.string.tab_plans),
        IDEAS(R.string.tab_ideas),
        STREAM(R.string.tab_stream);

        /**
         * Returns a new fragment on each call; the adapter calls it only for a tab that has no
         * fragment yet.
         */
        fun newFragment(): Fragment = when (this) {
            PLANS -> EventsHappeningListFragment.newInstance()
            IDEAS -> EventsPossibleListFragment.newInstance()
            STREAM -> StreamListFragment.newInstance()
        }
    }

    private inner class MainTabsAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

        /**
         * The fragment shown at each position, including ones the fragment manager restored.
         */
        private val fragments = HashMap<Int, Fragment>()

        /**
         * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for
         * the position, so restored fragments never pass through here.
         */
        override fun getItem(position: Int): Fragment = MainTab.values()[position].newFragment()

        override fun getCount(): Int = MainTab.values().size

        override fun getPageTitle(position: Int): CharSequence = getString(MainTab.values()[position].titleResId)

        /**
         * Records whatever fragment the superclass returns, new or restored, which is why the map
         * is filled here rather than in getItem.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position)
            (fragment as? Fragment)?.let { fragments[position] = it }
            return fragment
        }

        /**
         * Returns null when the tab has not been instantiated yet, or when its fragment does not
         * implement FragmentTabSelectedListener.
         */
        fun tabFragment(position: Int): FragmentTabSelectedListener? = fragments[position] as? FragmentTabSelectedListener
    }

    companion object {
        /**
         * Menu.FIRST is 1, so the six ids run from 1 (inbox) to 6 (about).
         */
        private const val DRAWER_ITEM_INBOX = Menu.FIRST
        private const val DRAWER_ITEM_PAST_PLANS = Menu.FIRST + 1
        private const val DRAWER_ITEM_PROFILE = Menu.FIRST + 2
        private const val DRAWER_ITEM_CALENDAR = Menu.FIRST + 3
        private const val DRAWER_ITEM_SETTINGS = Menu.FIRST + 4
        private const val DRAWER_ITEM_ABOUT = Menu.FIRST + 5

        /**
         * The landing screen values of a deep link mapped to the login gate actions.
         */
        private fun gateActionFrom(landingScreen: String?): String? = when (landingScreen) {
            // A missing or unrecognised landing screen gives null, and navigateToLogin then adds
            // no gate action.
            Constants.PARAM_LANDING_SCREEN_VALUE_OPEN_GATE -> Constants.GATE_ACTION_OPEN
            Constants.PARAM_LANDING_SCREEN_VALUE_CLOSED_GATE -> Constants.GATE_ACTION_CLOSED
            Constants.PARAM_LANDING_SCREEN_VALUE_NO_GATE -> Constants.GATE_ACTION_NONE
            else -> null
        }

        /**
         * The event a launch is about: the event id extra of a push notification, or the id after
         * "event" or "events" in a deep link ("connect://event/42", "connect:/events/42").
         */
        private fun eventIdFrom(launchIntent: Intent): Int? {
            // An Int extra is used as it is. A String is parsed, and a non-numeric one such as
            // "abc" falls through to the link.
            val extra = launchIntent.extras?.get(Constants.EXTRA_EVENT_ID)
            when (extra) {
                is Int -> return extra
                is String -> extra.toIntOrNull()?.let { return it }
            }
            val data = launchIntent.data ?: return null
            // Non-hierarchical URIs have no path segments to search.
            if (!data.isHierarchical) {
                return null
            }
            // The host counts as a segment: a link with host event and path 42 gives [event, 42],
            // and one with no host and path events/42 gives [events, 42].
            val segments = listOfNotNull(data.host) + data.pathSegments
            val eventIndex = segments.indexOfFirst { it == "event" || it == "events" }
            // Only the first event or events segment is used; if the next segment is missing or
            // not a number, the result is null.
            return if (eventIndex >= 0) segments.getOrNull(eventIndex + 1)?.toIntOrNull() else null
        }

        /**
         * The intent that opens the main screen, with a deep link to forward and extras such as
         * [Constants.EXTRA_SHOULD_ATTEMPT_INITIAL_DISPATCH] or [Constants.EXTRA_START_IN_CAPTURE_SCREEN].
         */
        fun buildNewInstanceIntent(context: Context, data: Uri? = null, initParams: Bundle? = null): Intent {
            val intent = Intent(context, MainActivity::class.java)
            // The data and extras set here are what handleLaunchIntent and eventIdFrom read.
            data?.let { intent.data = it }
            initParams?.let { intent.putExtras(it) }
            // Replaces any main screen left in the task, so back doesn't return to the old one.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            return intent
        }
    }
}
