/*
 * Hosts the screens for a single event: it takes an event id from the launching intent, stores it
 * in the injected top-level view model and shows the details fragment in one container view.
 * Destinations are named by the companion constants of the two nested types. onNavigateToFragment
 * turns each fragment constant into a new fragment and swaps it into R.id.main_view, while
 * onNavigateToActivity starts other activities or closes this one. viewModel and
 * pushChannelManager are lateinit fields filled by onInjectDependencies, so injection must happen
 * before onCreate reads them. Push notifications are suppressed while the activity is resumed and
 * re-enabled when it pauses, and onStart sends the user to login when no access token exists.
 */
package com.alvalix.fawkes.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.Toast

import com.airbnb.deeplinkdispatch.DeepLink
import com.alvalix.fawkes.R
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.core.ActivityType
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.CoreActivity
import com.alvalix.fawkes.core.FragmentType
import com.alvalix.fawkes.dagger.components.BoilerplateComponent
import com.alvalix.fawkes.dagger.components.EventDetailsComponent
import com.alvalix.fawkes.fragments.ContactsListFragment
import com.alvalix.fawkes.fragments.DisplayImageFragment
import com.alvalix.fawkes.fragments.EditWhereFragment
import com.alvalix.fawkes.fragments.EventDetailsFragment
import com.alvalix.fawkes.fragments.EventPeopleListFragment
import com.alvalix.fawkes.fragments.NotificationSettingsFragment
import com.alvalix.fawkes.fragments.PhotoSearchFragment
import com.alvalix.fawkes.fragments.SelectWhenFragment
import com.alvalix.fawkes.fragments.SelectWhenPickATimeFragment
import com.alvalix.fawkes.fragments.SelectWhenSometimeAfterFragment
import com.alvalix.fawkes.fragments.SelectWhenSometimeBeforeFragment
import com.alvalix.fawkes.fragments.SelectWhenSometimeBetweenFragment
import com.alvalix.fawkes.fragments.SelectWhereFragment
import com.alvalix.fawkes.fragments.SelectWhereFromIdeasFragment
import com.alvalix.fawkes.fragments.SelectWhereFromNearbyFragment
import com.alvalix.fawkes.fragments.SelectWhereMapFragment
import com.alvalix.fawkes.gcm.PushChannelManager
import com.alvalix.fawkes.viewmodels.toplevel.EventDetailsTopLevelViewModel

import javax.inject.Inject

import timber.log.Timber

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

/**
 * App activity presenting an event
 */
@DeepLink("connect://event/{id}")
class EventDetailsActivity: CoreActivity() {

    // -------------------------------------------------------------------------------
    // Public nested classes
    // -------------------------------------------------------------------------------

    // ----- Fragment types ---------------------------------------------------
    class EventDetailsFragmentType private constructor(type: String): FragmentType(type) {

        /**
         * The private constructor means these constants are the only instances. Each string is
         * passed to FragmentType and later used as both the fragment tag and the back stack name
         * in onNavigateToFragment, so the EVENT_DETAILS string is also the key for the
         * findFragmentByTag lookup there.
         */
        companion object {
            val EVENT_DETAILS = EventDetailsFragmentType("EventDetailsFragment")
            val EVENT_PEOPLE_LIST = EventDetailsFragmentType("EventPeopleListFragment")
            val SELECT_WHEN = EventDetailsFragmentType("SelectWhenFragment")
            val SELECT_WHEN_SOMETIME_BETWEEN = EventDetailsFragmentType("SelectWhenSometimeBetweenFragment")
            val SELECT_WHEN_SOMETIME_BEFORE = EventDetailsFragmentType("SelectWhenSometimeBeforeFragment")
            val SELECT_WHEN_SOMETIME_AFTER = EventDetailsFragmentType("SelectWhenSometimeAfterFragment")
            val SELECT_WHEN_PICK_A_TIME = EventDetailsFragmentType("SelectWhenPickATimeFragment")
            val SELECT_WHERE_FROM_NEARBY = EventDetailsFragmentType("SelectWhereFromNearbyFragment")
            val SELECT_WHERE_FROM_IDEAS = EventDetailsFragmentType("SelectWhereFromIdeasFragment")
            val SELECT_WHERE_MAP = EventDetailsFragmentType("SelectWhereMapFragment")
            val SELECT_WHERE = EventDetailsFragmentType("SelectWhereFragment")
            val EDIT_WHERE = EventDetailsFragmentType("EditWhereFragment")
            val SEARCH_FOR_PHOTO = EventDetailsFragmentType("PhotoSearchFragment")
            val CONTACTS_LIST = EventDetailsFragmentType("ContactsListFragment")
            val NOTIFICATION_SETTINGS = EventDetailsFragmentType("NotificationSettings")
            val DISPLAY_IMAGE = EventDetailsFragmentType("DisplayImage")
        }
    }

    // ----- Activity types ---------------------------------------------------
    class EventDetailsActivityType private constructor(activity: String): ActivityType(activity) {

        /**
         * Each of these five constants has its own branch in onNavigateToActivity.
         */
        companion object {
            val MAIN = EventDetailsActivityType("MainActivityActivity")
            val LOGIN = EventDetailsActivityType("LoginActivity")
            val SETTINGS = EventDetailsActivityType("SettingsActivity")
            val USER_PROFILE = EventDetailsActivityType("UserProfileActivity")
            val STREAM_ITEM = EventDetailsActivityType("StreamItem")
        }
    }


    // -------------------------------------------------------------------------------
    // Public
    // -------------------------------------------------------------------------------

    lateinit var component: EventDetailsComponent

    /**
     * Returns the lateinit field, so calling this before onInjectDependencies has run throws
     * UninitializedPropertyAccessException.
     */
    override fun viewModel(): EventDetailsTopLevelViewModel { return viewModel }

    /**
     * Like viewModel(), this reads a lateinit property and fails the same way if injection has not
     * happened yet.
     */
    override fun component(): EventDetailsComponent { return component }

    /**
     * Standard method to populate Intent parameters and used to instanciate the activity
     */
    companion object {
        /**
         * Instantiates a new intent to start EventDetailsActivity
         *
         * @param context activity context
         * @param initParams intent parameters, must be known by [onCreate]
         */
        fun buildNewInstanceIntent(context: Context, initParams: Bundle?): Intent {
            // An explicit intent that targets this class directly.
            val resultIntent = Intent(context, EventDetailsActivity::class.java)

            // With null initParams the intent carries no extras, so onCreate finds no event id,
            // shows the error toast and finishes. Callers must pass EXTRA_EVENT_ID in the bundle.
            if (initParams != null) {
                resultIntent.putExtras(initParams)
            }

            return resultIntent
        }
    }

    /**
     * Dependency injection of common dependencies
     */
    override fun onInjectDependencies(appComponent: BoilerplateComponent) {
        // Build component
        component = appComponent.eventDetailsComponent()

        // Inject dependencies
        component.inject(this)
    }


    // -------------------------------------------------------------------------------
    // Private
    // -------------------------------------------------------------------------------

    @Inject internal lateinit var pushChannelManager: PushChannelManager

    /**
     * Holds the event id, the loaded event and the access token check used across this activity.
     */
    @Inject lateinit var viewModel: EventDetailsTopLevelViewModel

    // ----- Lifecycle methods ------------------------------------------------

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with Calligraphy so views inflated by this activity use its font
        // handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    /**
     * Reads the event id from the intent and shows the event details
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The superclass must run first, since it is a lifecycle method.
        super.onCreate(savedInstanceState)

        // onNavigateToFragment places every fragment into R.id.main_view within this content view.
        setContentView(R.layout.container_generic)

        // Only a fresh launch reads the intent. On recreation the else branch navigates to MAIN,
        // which finishes the activity instead of restoring its fragments.
        if (savedInstanceState == null) {
            val eventId: String?

            // Get passed event and init view model with it
            if (intent.getBooleanExtra("is_deep_link_flag", false)) {
                // Comes from DeepLink
                eventId = intent.getStringExtra(Constants.EXTRA_EVENT_ID_SIMPLE_FORMAT)
            } else {
                // Normal launches, such as those built by buildNewInstanceIntent, carry the id
                // under EXTRA_EVENT_ID. Deep links set the is_deep_link_flag extra and use the
                // other key.
                eventId = intent.getStringExtra(Constants.EXTRA_EVENT_ID)
            }

            // Defaults to false when the extra is absent.
            viewModel.showNonRegisteredUsersDialog = intent.getBooleanExtra(Constants.EXTRA_DISPLAY_INVITES, false)

            // Without a numeric id nothing is shown, so the user gets a toast and the activity closes.
            val numericEventId = eventId?.toIntOrNull()
            // toIntOrNull returns null both for a missing extra and for text such as "abc" or "
            // 42". finish alone does not stop this method, but no fragment is shown on this
            // branch.
            if (numericEventId == null) {
                Toast.makeText(this, "Oops, can't show you this event", Toast.LENGTH_SHORT).show()
                finish()
            }
            else {
                // Logs the raw string id before it is stored as a number.
                Timber.d("[EVENT_DETAILS] Started activity with id: " + eventId)
                // The id was parsed as a number above. "42" becomes 42.
                viewModel.eventId = numericEventId
                // Navigate to initial fragment
                onNavigateToFragment(EventDetailsFragmentType.EVENT_DETAILS)
            }
        }
        else {
            // MAIN only calls finish, so a recreated instance closes itself.
            onNavigateToActivity(EventDetailsActivityType.MAIN)
        }

    }

    /**
     * Runs on every start, including right after onCreate, so the details fragment may already
     * have been navigated to before this check sends the user away.
     */
    override fun onStart() {
        // The superclass must run first, since it is a lifecycle method.
        super.onStart()

        // Redirect to Login activity if no valid session token exists
        if (viewModel.getActiveAccessToken() == null) {
            // The LOGIN branch of onNavigateToActivity starts LoginActivity and finishes this
            // activity.
            Timber.d("[SESSION] Session token not found, redirecting the user to the login activity")
            onNavigateToActivity(EventDetailsActivityType.LOGIN)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // While this screen is in the foreground, incoming pushes do not post system
        // notifications.
        pushChannelManager.showNotificationOnPushMessageReceived = false
    }

    override fun onPause() {
        super.onPause()
        // Restores notification display once the activity is no longer in the foreground, paired
        // with onResume.
        pushChannelManager.showNotificationOnPushMessageReceived = true
    }

    // ----- CoreActivity Methods ---------------------------------------------

    /**
     * Navigates to another fragment
     */
    override fun onNavigateToFragment(fragmentType: FragmentType, initParams: Bundle?, data: Uri?, clearBackStack: Boolean) {
        // Any Throwable is caught below, including the IllegalArgumentExceptions thrown for
        // missing parameters. A bad call is logged and nothing is shown.
        try {
            val targetFragment: Fragment

            // EVENT_DETAILS is the only destination that may reuse an existing fragment instead of
            // creating one.
            if (fragmentType == EventDetailsFragmentType.EVENT_DETAILS) {
                // Prevent duplication of Event Details fragments
                val fragmentStackCount = supportFragmentManager.backStackEntryCount

                // With an empty back stack this check is skipped and a new details fragment
                // replaces whatever is in the container.
                if (fragmentStackCount > 0) {
                    val currentFragment: Fragment = supportFragmentManager.findFragmentByTag(EventDetailsFragmentType.EVENT_DETAILS.type)

                    if (currentFragment != null) {
                        // Pop out all the other fragments
                        for (i in 1..fragmentStackCount) {
                            // Popping every entry reveals the existing details fragment. For
                            // example, a count of 3 means three immediate pops.
                            supportFragmentManager.popBackStackImmediate()
                        }

                        // Returns early, so initParams and clearBackStack are ignored when an
                        // existing details fragment is reused.
                        return
                    }
                }

                // Reached on first launch, or when no fragment with the details tag exists.
                targetFragment = EventDetailsFragment.newInstance()
            } else if (fragmentType == EventDetailsFragmentType.EVENT_PEOPLE_LIST) {
                // List of event invitees
                targetFragment = EventPeopleListFragment.newInstance()
            } else if (fragmentType == EventDetailsFragmentType.SELECT_WHERE_FROM_NEARBY) {
                // "Select nearby place" page
                targetFragment = SelectWhereFromNearbyFragment.newInstance()
            } else if (fragmentType == EventDetailsFragmentType.SELECT_WHERE_FROM_IDEAS) {
                // "Select idea" page
                targetFragment = SelectWhereFromIdeasFragment.newInstance()
            } else if (fragmentType == EventDetailsFragmentType.SELECT_WHERE_MAP) {
                // "Select map" page
                targetFragment = SelectWhereMapFragment.newInstance(initParams)
            } else if (fragmentType == EventDetailsFragmentType.SELECT_WHERE) {
                // Default "select where page
                targetFragment = SelectWhereFragment.newInstance()
            } else if (fragmentType == EventDetailsFragmentType.EDIT_WHERE) {
                // Edit place page
                targetFragment = EditWhereFragment.newInstance(initParams)
            } else if (fragmentType == EventDetailsFragmentType.SEARCH_FOR_PHOTO) {
                // Event photo search page
                targetFragment = PhotoSearchFragment.newInstance(initParams)
            } else if (fragmentType == EventDetailsFragmentType.SELECT_WHEN) {
                // Default "select when" page
                targetFragment = SelectWhenFragment.newInstance()
            } else if (fragmentType == EventDetailsFragmentType.SELECT_WHEN_SOMETIME_BETWEEN) {
                // "select when sometime between" page
                targetFragment = SelectWhenSometimeBetweenFragment.newInstance()
            } else if (fragmentType == EventDetailsFragmentType.SELECT_WHEN_SOMETIME_BEFORE) {
                // "select when sometime before" page
                targetFragment = SelectWhenSometimeBeforeFragment.newInstance()
            } else if (fragmentType == EventDetailsFragmentType.SELECT_WHEN_SOMETIME_AFTER) {
                // "select when sometime after" page
                targetFragment = SelectWhenSometimeAfterFragment.newInstance()
            } else if (fragmentType == EventDetailsFragmentType.SELECT_WHEN_PICK_A_TIME) {
                // "select when pick a time" page
                targetFragment = SelectWhenPickATimeFragment.newInstance()
            } else if (fragmentType == EventDetailsFragmentType.CONTACTS_LIST) {
                // Contact list page
                val contactBundle = Bundle()
                // Read from the shared view model that onCreate filled.
                val contactEventId = viewModel.eventId
                // The pitch message comes from the view model's loaded event.
                val contactsPitchMessage = viewModel.event.pitchMessage

                if (contactEventId != null) {
                    contactBundle.putString(Constants.EXTRA_PITCH_MESSAGE, contactsPitchMessage)
                }

                targetFragment = ContactsListFragment.newInstance(contactBundle)
            } else if (fragmentType == EventDetailsFragmentType.NOTIFICATION_SETTINGS) {
                // Notification preferences fragment
                if (initParams == null) {
                    // NotificationSettingsFragment needs a bundle. A null bundle throws here and
                    // is logged by the catch at the end.
                    throw IllegalArgumentException("init parameters for NotificationSettingsFragment")
                }

                targetFragment = NotificationSettingsFragment.newInstance(initParams)
            } else if (fragmentType == EventDetailsFragmentType.DISPLAY_IMAGE) {
                // Display image
                val pictureUrl =
                        initParams?.getString(Constants.EXTRA_PICTURE_URL) ?: throw IllegalArgumentException("Required value was null.")

                // The URL comes from EXTRA_PICTURE_URL. A missing bundle or a missing key throws
                // above and is caught at the end of this method.
                targetFragment = DisplayImageFragment.newInstance(pictureUrl)
            } else {
                // Unknown fragment types are logged and ignored, and the current screen stays as
                // it is.
                Timber.e("[NAVIGATION] Don't know how to navigate from EventDetailsActivity to: " + fragmentType)
                return
            }

            // Pop out all fragments from back stack
            if (clearBackStack) {
                // When clearBackStack is true, every entry is popped before the new fragment is
                // added, so back then skips all earlier screens.
                val fragmentStackCount = supportFragmentManager.backStackEntryCount

                // With zero entries there is nothing to pop. The guard also skips the 1..0 range,
                // which would be empty anyway.
                if (fragmentStackCount > 0) {
                    for (i in 1..fragmentStackCount) {
                        supportFragmentManager.popBackStackImmediate()
                    }
                }
            }

            // Replace the current fragment
            val transaction = supportFragmentManager
                    .beginTransaction()
                    .replace(
                            R.id.main_view,
                            targetFragment,
                            fragmentType.type
                    )

            // Add to back stack if we had a fragment before
            if (supportFragmentManager.fragments != null &&
                    supportFragmentManager.fragments.size > 0) {
                // The fragments list is read before this transaction commits, so it reflects the
                // state before the replace. The first fragment shown from onCreate finds none and
                // is not added to the back stack, so back from it leaves the activity. Later
                // fragments are stacked under their type string.
                transaction.addToBackStack(fragmentType.type)
            }

            // Commit our transactions
            transaction.commit()
        }
        catch (t: Throwable) {
            // Errors are logged with the destination, and the user stays on the current screen.
            Timber.e("[EVENT_DETAILS] Error navigating to " + fragmentType + ": " + t)
        }

    }

    /**
     * Navigates to another activity
     */
    override fun onNavigateToActivity(activityType: ActivityType, initParams: Bundle?, data: Uri?) {
        // As in onNavigateToFragment, all failures, including missing parameters, are caught and
        // logged.
        try {
            // MAIN only closes this activity, which returns to whatever was below it in the task.
            if (activityType == EventDetailsActivityType.MAIN) {
                // Close this activity to go back to the previous one
                finish()
            }
            else if (activityType == EventDetailsActivityType.LOGIN) {
                // Login replaces this activity rather than stacking on top of it.
                this.startActivity(LoginActivity.buildNewInstanceIntent(this))
                this.finish()
            }
            else if (activityType == EventDetailsActivityType.SETTINGS) {
                val params = Bundle()
                // Makes SettingsActivity open directly on its calendar settings fragment. This
                // activity stays open underneath.
                params.putString(Constants.EXTRA_INITIAL_FRAGMENT, SettingsActivity.SettingsFragmentType.CALENDAR_SETTINGS.type)
                val calendarSettingsIntent = SettingsActivity.buildNewInstanceIntent(this, params)
                startActivity(calendarSettingsIntent)
            }
            else if (activityType == EventDetailsActivityType.USER_PROFILE) {
                // Bundle.getInt returns 0 when the key is missing, so only a null bundle throws. A
                // bundle without EXTRA_USER_ID opens the profile for user id 0.
                val userId =
                    initParams?.getInt(Constants.EXTRA_USER_ID) ?: throw IllegalArgumentException("Required value was null.")

                // The resolved user id is the only value passed on to the profile activity.
                val newIntent = UserProfileActivity.buildNewInstanceIntent(this, userId)

                startActivity(newIntent)
            }
            else if (activityType == EventDetailsActivityType.STREAM_ITEM) {
                // getString returns null for a missing key, so a missing bundle and a missing
                // EXTRA_STREAM_EVENT_ID both throw.
                val streamItemId = initParams?.getString(Constants.EXTRA_STREAM_EVENT_ID) ?:
                    throw IllegalArgumentException("streamItemId")

                // Passes the stream item id, plus the PLAN_SHELL value as the origin location.
                val intent = StreamItemActivity.buildNewInstanceIntent(
                    this,
                    streamItemId,
                    AnalyticsEvent.ParamFromLocation.PLAN_SHELL.value
                )

                startActivity(intent)
            }
            else {
                // Unknown activity types are logged as an error and no navigation happens.
                Timber.e(Exception(activityType.type + " not found in CreateEventActivityType"), "Error occurred in onNavigateToActivity()")
            }

        }
        catch (t: Throwable) {
            // Logs the throwable together with the destination, and the activity stays where it
            // was.
            Timber.e(t, "[EVENT_DETAILS] Error navigating to " + activityType)
        }

    }

}
