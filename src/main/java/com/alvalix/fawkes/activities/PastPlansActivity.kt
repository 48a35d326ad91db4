/*
 * Hosts the past-plans list for a signed-in user and handles its navigation. Dependencies come
 * from a sub-component built in onInjectDependencies, and the view model and push manager are only
 * usable after that injection. A fresh start shows the list fragment, while a recreated instance
 * or a missing access token sends navigation to MAIN, which simply finishes this activity. The
 * push flag is switched off while the screen is resumed and back on when it pauses.
 */
package com.alvalix.fawkes.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.alvalix.fawkes.R
import com.alvalix.fawkes.core.ActivityType
import com.alvalix.fawkes.core.CoreActivity
import com.alvalix.fawkes.core.FragmentType
import com.alvalix.fawkes.dagger.components.BoilerplateComponent
import com.alvalix.fawkes.dagger.components.PastPlansComponent
import com.alvalix.fawkes.fragments.EventsPastListFragment
import com.alvalix.fawkes.gcm.PushChannelManager
import com.alvalix.fawkes.viewmodels.PastPlansViewModel

import javax.inject.Inject

import timber.log.Timber

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class PastPlansActivity : CoreActivity() {

    @Inject
    lateinit var viewModel: PastPlansViewModel

    @Inject
    internal lateinit var pushChannelManager: PushChannelManager

    override fun viewModel(): PastPlansViewModel {
        return viewModel
    }

    override fun component(): PastPlansComponent {
        return component
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_past_plans)

        // With saved state present, the fragment is not rebuilt; MAIN navigation finishes the
        // activity instead.
        if (savedInstanceState == null) {
            onNavigateToFragment(PastPlansFragmentType.PAST_PLANS)
        } else {
            onNavigateToActivity(PastPlansActivityType.MAIN)
        }
    }

    override fun onStart() {
        super.onStart()

        // A null token means no session, so this screen closes before the user can interact with
        // it.
        if (viewModel.getActiveAccessToken() == null) {
            Timber.d("[SESSION] Session token not found, redirecting the user to the login activity")
            onNavigateToActivity(PastPlansActivityType.MAIN)

            finish()
        }
    }

    override fun onResume() {
        super.onResume()

        // Push messages received while this screen is in the foreground raise no notification;
        // onPause turns notifications back on.
        pushChannelManager.showNotificationOnPushMessageReceived = false
    }

    override fun onPause() {
        super.onPause()

        pushChannelManager.showNotificationOnPushMessageReceived = true
    }

    override fun onInjectDependencies(appComponent: BoilerplateComponent) {
        // This assignment must come before inject and before any call to component(), because the
        // lateinit field would otherwise throw.
        component = appComponent.pastPlansComponent()
        component.inject(this)
    }

    override fun onNavigateToFragment(fragmentType: FragmentType, initParams: Bundle?, data: Uri?, clearBackStack: Boolean) {
        try {
            if (fragmentType == PastPlansFragmentType.PAST_PLANS) {
                var backStackEntryCount = supportFragmentManager.backStackEntryCount
                if (backStackEntryCount > 0) {
                    // if the back stack already contains the past plans fragment, then we do not need to add the fragment again, just pop the intermediate
                    // fragments.
                    val pastPlansFragment = supportFragmentManager.findFragmentByTag(PastPlansFragmentType.PAST_PLANS.type)
                    // Every entry is popped, so with 3 entries there are 3 synchronous pops,
                    // leaving only the tagged list fragment and adding no duplicate.
                    if (pastPlansFragment != null) {
                        (1..backStackEntryCount).forEach { _ -> supportFragmentManager.popBackStackImmediate() }
                        return
                    }
                }

                // past plans fragment
                val f = EventsPastListFragment.newInstance()

                // clear the back stack if necessary
                if (clearBackStack) {
                    // The count is read again because pops only happen here when clearBackStack is
                    // set; with 2 entries there are 2 synchronous pops before the replace.
                    backStackEntryCount = supportFragmentManager.backStackEntryCount
                    if (backStackEntryCount > 0) {
                        (1..backStackEntryCount).forEach { _ -> supportFragmentManager.popBackStackImmediate() }
                    }
                }

                // transaction to replace the current fragment with the fragment passed in
                val tx = supportFragmentManager.beginTransaction()
                        .replace(R.id.container, f, fragmentType.type)

                // if there are fragments currently added, then we need to add this to the top of the back stack
                if (supportFragmentManager.fragments != null && supportFragmentManager.fragments.size > 0) {
                    // The first fragment is not put on the back stack, so Back from it leaves the
                    // activity rather than showing an empty container.
                    tx.addToBackStack(fragmentType.type)
                }

                // commit to the transaction in the FragmentManager
                tx.commit()
            } else {
                Timber.e("[NAVIGATION] Don't know how to navigate from PastPlans to: " + fragmentType)
            }
        } catch (t: Throwable) {
            // Any failure, such as a commit after state was saved, is only logged, and the screen
            // stays as it was.
            Timber.e("[PAST_PLANS] Error navigating to $fragmentType: $t")
        }

    }

    override fun onNavigateToActivity(activityType: ActivityType, initParams: Bundle?, data: Uri?) {
        when {
            // Activity types other than these two fall through the when and are ignored.
            activityType == PastPlansActivityType.MAIN -> finish()
            (activityType == PastPlansActivityType.EVENT_DETAILS) -> startActivity(EventDetailsActivity.buildNewInstanceIntent(this, initParams))
        }
    }

    /**
     * The private constructor limits this type to its companion's constant, which navigation
     * compares against with ==.
     */
    class PastPlansFragmentType private constructor(type: String) : FragmentType(type) {

        companion object {
            val PAST_PLANS = PastPlansFragmentType("PastPlansFragment")
        }
    }

    class PastPlansActivityType private constructor(type: String) : ActivityType(type) {

        companion object {
            val MAIN = PastPlansActivityType("MainActivity")
            val EVENT_DETAILS = PastPlansActivityType("EventDetailsActivity")
        }
    }

    /**
     * Assigned in onInjectDependencies; reading it earlier throws.
     */
    lateinit var component: PastPlansComponent

    companion object {

        /**
         * Extras from initParams are copied into the intent when present, and null gives an intent
         * with no extras.
         */
        fun buildNewInstanceIntent(context: Context, initParams: Bundle?): Intent {
            val pastPlansIntent = Intent(context, PastPlansActivity::class.java)
            if (initParams != null) {
                pastPlansIntent.putExtras(initParams)
            }
            return pastPlansIntent
        }
    }
}
