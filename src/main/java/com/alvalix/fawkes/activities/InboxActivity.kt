/*
 * Shows the inbox list in a generic container and turns notification paths into deep links
 * dispatched from this activity. On a fresh start onCreate places an InboxListFragment, while a
 * restored instance is sent to MAIN, which just finishes. onNavigateToFragment either reuses an
 * existing tagged list by popping the back stack, or replaces the main_view content with a new
 * list, optionally emptying the back stack first. navigateToInboxEvent rewrites this activity's
 * intent data before handing the activity to DeepLinkDelegate, so the dispatcher sees the
 * rewritten URI.
 */
package com.alvalix.fawkes.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.airbnb.deeplinkdispatch.DeepLinkDelegate
import com.alvalix.fawkes.R
import com.alvalix.fawkes.core.ActivityType
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.CoreActivity
import com.alvalix.fawkes.core.FragmentType
import com.alvalix.fawkes.dagger.components.BoilerplateComponent
import com.alvalix.fawkes.dagger.components.InboxComponent
import com.alvalix.fawkes.fragments.InboxListFragment
import com.alvalix.fawkes.viewmodels.InboxListViewModel

import javax.inject.Inject

import timber.log.Timber

class InboxActivity : CoreActivity() {

    class InboxFragmentType private constructor(type: String) : FragmentType(type) {
        companion object {
            val INBOX_LIST = InboxFragmentType("InboxListFragment")
        }
    }

    class InboxActivityType private constructor(type: String) : ActivityType(type) {
        companion object {
            val MAIN = InboxActivityType("MainActivity")
        }
    }

    companion object {
        /**
         * Carries no extras because onCreate reads nothing from the intent.
         */
        fun buildNewInstanceIntent(context: Context): Intent {
            return Intent(context, InboxActivity::class.java)
        }
    }

    @Inject
    lateinit var viewModel: InboxListViewModel

    override fun viewModel(): InboxListViewModel = viewModel

    lateinit var component: InboxComponent
    override fun component(): InboxComponent = component

    override fun onInjectDependencies(appComponent: BoilerplateComponent) {
        component = appComponent.inboxComponent()
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.container_generic)
        // A restored instance finishes through MAIN instead of rebuilding the list.
        if(savedInstanceState == null) onNavigateToFragment(InboxFragmentType.INBOX_LIST)
        else onNavigateToActivity(InboxActivityType.MAIN)
    }

    override fun onNavigateToFragment(fragmentType: FragmentType, initParams: Bundle?, data: Uri?, clearBackStack: Boolean) {
        when (fragmentType) {
            InboxFragmentType.INBOX_LIST -> {
                // When there is back stack and a list tagged INBOX_LIST already exists, one entry
                // is popped and the method returns without creating a new list.
                if (supportFragmentManager.backStackEntryCount > 0) {
                    val fragment = supportFragmentManager.findFragmentByTag(InboxFragmentType.INBOX_LIST.type)

                    if (fragment != null) {
                        supportFragmentManager.popBackStackImmediate()
                        return
                    }
                }

                val fragment = InboxListFragment.newInstance()

                if (clearBackStack) {
                    // With 2 entries the loop pops twice, so the new list starts on an empty back
                    // stack.
                    val backStackCount = supportFragmentManager.backStackEntryCount
                    if (backStackCount > 0) {
                        (1..backStackCount).forEach { supportFragmentManager.popBackStackImmediate() }
                    }
                }

                // This method has no try block, so an exception from the fragment manager reaches
                // the caller.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.main_view, fragment, fragmentType.type)
                    .commit()
            }
            else -> {
                // An unknown type is logged with an exception that names it, and nothing is shown.
                Timber.e(Exception(fragmentType.type + " not found in InboxListFragmentType"),
                    "Error occurred in onNavigateToFragment()")
            }
        }
    }

    override fun onNavigateToActivity(activityType: ActivityType, initParams: Bundle?, data: Uri?) {
        when (activityType) {
            InboxActivityType.MAIN -> {
                finish()
            }
        }
    }

    fun navigateToInboxEvent(notificationPath: String?) {
        try {
            // A null or empty path is rejected by throwing, and the catch below logs it, so errors
            // here are logged instead of reaching the caller.
            requireNotNull(notificationPath)

            // Route the notification path through the deep link dispatcher
            if(notificationPath.length > 0) {
                // The URI is the scheme, delimiter and path joined with no encoding, and it
                // overwrites whatever data the launch intent carried.
                intent.data = Uri.parse(Constants.DEEP_LINK_SCHEME +
                    Constants.DEEP_LINK_SCHEME_DELIMITER + notificationPath)
            }
            else throw IllegalArgumentException("Failed requirement.")

            // DeepLinkDelegate reads the data from this activity's intent, which is why that data
            // is set first.
            DeepLinkDelegate.dispatchFrom(this)
        } catch (t: Throwable) {
            Timber.e(t, "[DEEPLINKING] Unable to disp ")
        }
    }
}
