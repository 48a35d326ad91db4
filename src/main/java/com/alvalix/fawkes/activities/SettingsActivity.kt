/*
 * Hosts the settings screens in one container, picking the first screen from a tag passed as an
 * intent extra and otherwise showing the settings list. Dependencies come from a settings
 * component built out of the app component. Screen changes go through onNavigateToFragment, which
 * maps a SettingsFragmentType to a new fragment and swaps it into R.id.main_view.
 * onNavigateToActivity either opens the main activity or just finishes this one. Each nested type
 * carries a fixed tag string, which is also used as the fragment tag and the back stack entry
 * name.
 */
package com.alvalix.fawkes.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.alvalix.fawkes.R
import com.alvalix.fawkes.core.ActivityType
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.CoreActivity
import com.alvalix.fawkes.core.FragmentType
import com.alvalix.fawkes.core.OnNavigateToListener
import com.alvalix.fawkes.dagger.components.BoilerplateComponent
import com.alvalix.fawkes.dagger.components.SettingsComponent
import com.alvalix.fawkes.fragments.CalendarSettingsFragment
import com.alvalix.fawkes.fragments.SettingsListFragment
import com.alvalix.fawkes.viewmodels.toplevel.SettingsTopLevelViewModel

import javax.inject.Inject

import timber.log.Timber

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class SettingsActivity : CoreActivity(), OnNavigateToListener {

    /**
     * Filled by component.inject(this) in onInjectDependencies; being lateinit, reading it before
     * that throws.
     */
    @Inject
    internal lateinit var viewModel: SettingsTopLevelViewModel

    /**
     * Assigned in onInjectDependencies before inject is called, so the component exists by the
     * time injection uses it.
     */
    lateinit var component: SettingsComponent

    override fun viewModel(): SettingsTopLevelViewModel {
        return viewModel
    }

    override fun component(): SettingsComponent {
        return component
    }

    /**
     * Wraps the base context with Calligraphy's wrapper so its font handling applies to layouts
     * this activity inflates.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    /**
     * The order matters: the component must be created and stored before it can inject this
     * activity's fields.
     */
    override fun onInjectDependencies(appComponent: BoilerplateComponent) {
        component = appComponent.createSettingsComponent()
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // A screen is chosen only on a fresh start; when state is being restored, the activity
        // instead opens MainActivity and finishes itself.
        if (savedInstanceState == null) {
            // A missing or unknown extra gives null. For example, the extra
            // "CalendarSettingsFragment" maps to CALENDAR_SETTINGS, while "Foo" falls back to the
            // settings list.
            val initialFragment = SettingsFragmentType.fromTagToType(intent?.extras?.getString(Constants.EXTRA_INITIAL_FRAGMENT))
            if (initialFragment != null) {
                onNavigateToFragment(initialFragment)
            } else {
                onNavigateToFragment(SettingsFragmentType.SETTINGS_LIST)
            }
        } else {
            onNavigateToActivity(SettingsActivityType.MAIN)
        }

    }

    /**
     * Any Throwable raised here, including the non-settings-type case, is caught and logged, so a
     * failed navigation leaves the current screen showing.
     */
    override fun onNavigateToFragment(fragmentType: FragmentType, initParams: Bundle?, data: Uri?, clearBackStack: Boolean) {
        try {
            if (fragmentType is SettingsFragmentType) {
                val fragment = when(fragmentType) {
                    SettingsFragmentType.SETTINGS_LIST -> {
                        // Check if we already have a SettingsList fragment. If that is the
                        // case, we pop the back stack until that fragment is displayed.
                        val bsCount = supportFragmentManager.backStackEntryCount
                        // If a fragment tagged as the list exists, every back stack entry is
                        // popped and no new fragment is added. For example, with bsCount 2 this
                        // pops twice, back to the list as the un-stacked first screen.
                        if (bsCount > 0) {
                            val found = supportFragmentManager.findFragmentByTag(SettingsFragmentType.SETTINGS_LIST.type)
                            if (found != null) {
                                for (i in 1..bsCount) {
                                    supportFragmentManager.popBackStackImmediate()
                                }
                                return
                            }
                        }
                        SettingsListFragment.newInstance()
                    }
                    SettingsFragmentType.CALENDAR_SETTINGS -> CalendarSettingsFragment.newInstance()
                    SettingsFragmentType.LINK_MY_CALENDAR -> com.alvalix.fawkes.fragments.LinkMyCalendarFragment.newInstance()
                    SettingsFragmentType.CALENDAR_SYNCING_OPTIONS -> com.alvalix.fawkes.fragments.CalendarSyncingOptionsFragment.newInstance()
                    SettingsFragmentType.CALENDAR_SETTINGS_FOR_SYNCED_USERS_FRAGMENT -> com.alvalix.fawkes.fragments.CalendarSettingsForSyncedUsersFragment.newInstance()
                    else -> {
                        Timber.e("[NAVIGATION] Don't know how to navigate from SettingsActivity to: $fragmentType")
                        return
                    }
                }
                // Pops every back stack entry synchronously before the replace, so the new screen
                // follows only the first screen.
                if (clearBackStack) {
                    val bsCount = supportFragmentManager.backStackEntryCount
                    if (bsCount > 0) {
                        for (i in 1..bsCount) {
                            supportFragmentManager.popBackStackImmediate()
                        }
                    }
                }
                val tx = supportFragmentManager.beginTransaction()
                        .replace(R.id.main_view, fragment, fragmentType.type)
                // The first fragment is not put on the back stack because the manager holds no
                // fragments yet, so pressing back from it leaves the activity. Later screens are
                // stacked under their tag.
                if (supportFragmentManager.fragments != null && supportFragmentManager.fragments.size > 0) {
                    tx.addToBackStack(fragmentType.type)
                }
                tx.commit()
            } else {
                // Thrown only to reach the catch below, which logs it.
                throw IllegalArgumentException("Don't know how to navigate to a non-SettingsFragmentType")
            }
        } catch (t: Throwable) {
            Timber.e(t, "[SETTINGS] Error navigating to $fragmentType")
        }
    }

    /**
     * MAIN starts MainActivity and finishes this activity. LAST_OPENED_ACTIVITY only finishes it,
     * returning to whatever is beneath it in the task. Any other type is only logged.
     */
    override fun onNavigateToActivity(activityType: ActivityType, initParams: Bundle?, data: Uri?) {
        if (activityType == SettingsActivityType.MAIN) {
            val intent = MainActivity.buildNewInstanceIntent(this)
            startActivity(intent)
            finish()
        } else if (activityType == SettingsActivityType.LAST_OPENED_ACTIVITY) {
            finish()
        } else {
            Timber.e(Exception("${activityType.type} not found in CreateEventActivityType"), "Error occurred in onNavigateToActivity()")
        }
    }

    /**
     * The private constructor allows only the nested subclasses. The companion holds one instance
     * of each, and those instances are what the when in onNavigateToFragment and fromTagToType
     * match against.
     */
    abstract class SettingsFragmentType private constructor(tag: String) : FragmentType(tag) {
        class SettingsList : SettingsFragmentType("SettingsListFragment")
        class CalendarSettings : SettingsFragmentType("CalendarSettingsFragment")
        class LinkMyCalendarFragment : SettingsFragmentType("LinkMyCalendarFragment")
        class CalendarSyncingOptionsFragment : SettingsFragmentType("CalendarSyncingOptionsFragment")
        class CalendarSettingsForSyncedUsersFragment : SettingsFragmentType("CalendarSettingsForSyncedUsersFragment")

        companion object {
            val SETTINGS_LIST = SettingsList()
            val CALENDAR_SETTINGS = CalendarSettings()
            val LINK_MY_CALENDAR = LinkMyCalendarFragment()
            val CALENDAR_SYNCING_OPTIONS = CalendarSyncingOptionsFragment()
            val CALENDAR_SETTINGS_FOR_SYNCED_USERS_FRAGMENT = CalendarSettingsForSyncedUsersFragment()

            /**
             * Compares the tag with each instance's type string in turn. A null tag, or one
             * matching none of them, returns null.
             */
            fun fromTagToType(tag: String?): SettingsFragmentType? {
                return if (tag == SETTINGS_LIST.type) {
                    SETTINGS_LIST
                } else if (tag == CALENDAR_SETTINGS.type) {
                    CALENDAR_SETTINGS
                } else if (tag == LINK_MY_CALENDAR.type) {
                    LINK_MY_CALENDAR
                } else if (tag == CALENDAR_SYNCING_OPTIONS.type) {
                    CALENDAR_SYNCING_OPTIONS
                } else if (tag == CALENDAR_SETTINGS_FOR_SYNCED_USERS_FRAGMENT.type) {
                    CALENDAR_SETTINGS_FOR_SYNCED_USERS_FRAGMENT
                } else null
            }
        }
    }

    abstract class SettingsActivityType private constructor(tag: String) : ActivityType(tag) {
        class Main : SettingsActivityType("MainActivity")
        class LastOpenedActivity: SettingsActivityType("LastOpenedActivity")

        companion object {
            val MAIN = Main()
            val LAST_OPENED_ACTIVITY = LastOpenedActivity()
        }
    }

    companion object {
        /**
         * Extras are copied into the intent only when given, for example a Bundle holding
         * Constants.EXTRA_INITIAL_FRAGMENT to choose the first screen.
         */
        fun buildNewInstanceIntent(context: Context, extras: Bundle? = null): Intent {
            val intent = Intent(context, SettingsActivity::class.java)
            if (extras != null) {
                intent.putExtras(extras)
            }
            return intent
        }
    }
}
