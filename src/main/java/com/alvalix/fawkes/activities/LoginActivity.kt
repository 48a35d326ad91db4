/*
 * Runs the login flow by showing one login fragment at a time in main_view and then handing off to
 * the main or onboarding activity. On first creation, the gate action extra in the launching
 * intent picks the opening fragment. Any deep link in the intent's data is stored in path and
 * forwarded at hand-off. The view model's logout runs on every onCreate, and again on a final
 * destroy unless a hand-off has set loggedInCorrectly.
 */
package com.alvalix.fawkes.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment

import com.alvalix.fawkes.R
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.core.ActivityType
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.CoreActivity
import com.alvalix.fawkes.core.FragmentType
import com.alvalix.fawkes.dagger.components.BoilerplateComponent
import com.alvalix.fawkes.dagger.components.LoginComponent
import com.alvalix.fawkes.fragments.LandingPageFragment
import com.alvalix.fawkes.fragments.LandingPageGateOpenFragment
import com.alvalix.fawkes.fragments.UserRegistrationFragment
import com.alvalix.fawkes.fragments.WaitlistFragment
import com.alvalix.fawkes.viewmodels.toplevel.LoginViewModel
import com.leanplum.Var

import javax.inject.Inject

import timber.log.Timber

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

/**
 * The login activity that manages the various login fragments
 */

class LoginActivity : CoreActivity(), UserRegistrationFragment.UserRegistrationFragmentListener {
    override fun component(): LoginComponent {
        return component
    }


    /**
     * Keys for the fragments this activity can build; onNavigateToFragment matches on them and
     * uses the type string as the fragment's tag.
     */
    class LoginFragmentType private constructor(type: String) : FragmentType(type) {
        companion object {
            val LANDING_PAGE_NO_GATE = LoginFragmentType("LandingPageNoGateFragment")
            val LANDING_PAGE_GATE_OPEN = LoginFragmentType("LandingPageGateOpenFragment")
            val USER_REGISTRATION = LoginFragmentType("UserRegistrationFragment")
            val WAITLIST = LoginFragmentType("WaitlistFragment")
        }
    }

    /**
     * Hand-off destinations; onNavigateToActivity acts on these two and does nothing for any other
     * ActivityType.
     */
    class LoginActivityType private constructor(type: String) : ActivityType(type) {
        companion object {
            val MAIN = LoginActivityType("MainActivity")
            val ONBOARDING = LoginActivityType("OnboardingActivity")
        }
    }

    lateinit var component: LoginComponent
    /**
     * Set to true only when control passes to another activity; onDestroy reads it to decide
     * whether to clear user data.
     */
    private var loggedInCorrectly: Boolean = false

    @Inject
    lateinit var viewModel: LoginViewModel
    override fun viewModel(): LoginViewModel {
        return viewModel
    }

    /**
     * Leanplum variable named requireHomeCity, with true as its default.
     */
    var requireHomeCity: Var<Boolean>? = Var.define("requireHomeCity", true)

    var path: Uri? = null

    @SuppressWarnings("unused")
    companion object {
        fun buildNewInstanceIntent(context: Context, initParams: Bundle? = null): Intent {
            val intent = Intent(context, LoginActivity::class.java)
            initParams?.let { intent.putExtras(it) }
            return intent
        }
    }

    /**
     * Falls back to true when the variable or its current value is null.
     */
    override fun isHomeCityRequired(): Boolean {
        requireHomeCity?.value()?.let {
            return it
        }
        return true
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Timber.d("[SESSION] onCreate LoginActivity")
        this.setContentView(R.layout.activity_login)

        val intent = this.intent
        // Stored so the deep link can be passed on later, when onNavigateToActivity starts the
        // next activity.
        path = intent?.data
        Timber.d("[SESSION] Starting LoginActivity with this deep link path: " + path)
        // Navigation runs only on first creation; after recreation the fragment manager restores
        // the fragment that was showing.
        if (savedInstanceState == null) {
            val gateAction = intent?.getStringExtra(Constants.EXTRA_GATE_ACTION)
            Timber.d("[GATE] Starting LoginActivity with this gate action: " + gateAction)
            val existingConnectUser = intent?.getBooleanExtra(Constants.EXTRA_EXISTING_CONNECT_USER, false)
            Timber.d("[GATE] Starting LoginActivity with existingConnectUser: " + existingConnectUser)
            // For example, GATE_ACTION_CLOSED shows the waitlist with the intent extras, while a
            // missing or unrecognised action shows the no-gate landing page without extras.
            if (gateAction == Constants.GATE_ACTION_OPEN) {
                onNavigateToFragment(LoginFragmentType.LANDING_PAGE_GATE_OPEN, this.intent.extras)
            } else if (gateAction == Constants.GATE_ACTION_CLOSED) {
                onNavigateToFragment(LoginFragmentType.WAITLIST, this.intent.extras)
            } else if (gateAction == Constants.GATE_ACTION_NONE) {
                onNavigateToFragment(LoginFragmentType.LANDING_PAGE_NO_GATE, this.intent.extras)
            } else {
                onNavigateToFragment(LoginFragmentType.LANDING_PAGE_NO_GATE)
            }
        }

        // Clear any existing session so the login flow always starts from a clean state.
        viewModel.logout()
    }

    /**
     * component must be assigned before inject, because component() returns this lateinit field
     * and would throw if read first.
     */
    override fun onInjectDependencies(appComponent: BoilerplateComponent) {
        component = appComponent.loginComponent()
        component.inject(this)
    }

    override fun onResume() {
        super.onResume()
        // Logged as the splash screen on every resume, including returns from the background.
        AnalyticsManager.trackEvent(AnalyticsEvent.ScreenViewed(com.alvalix.fawkes.analytics.AnalyticsEvent.ScreenViewed.ScreenName.SPLASH_SCREEN))
    }

    override fun onNavigateToFragment(fragmentType: FragmentType, initParams: Bundle?, data: Uri?, clearBackStack: Boolean) {
        val fragment: Fragment? =
                when (fragmentType) {
                    LoginFragmentType.LANDING_PAGE_NO_GATE -> LandingPageFragment.newInstance(initParams)
                    LoginFragmentType.LANDING_PAGE_GATE_OPEN -> LandingPageGateOpenFragment.newInstance(initParams)
                    LoginFragmentType.USER_REGISTRATION -> UserRegistrationFragment.newInstance(initParams)
                    LoginFragmentType.WAITLIST -> WaitlistFragment.newInstance(initParams)
                    else -> {
                        Timber.e("[NAVIGATION] Don't know how to navigate from LoginActivity to: " + fragmentType)
                        null
                    }
                }

        // Pops entries one at a time, immediately, so the back stack is empty before the replace;
        // with a count of 0 the range 1..0 is empty and nothing is popped.
        if (clearBackStack) {
            val count = supportFragmentManager.backStackEntryCount
            for (i in 1..count) {
                supportFragmentManager.popBackStackImmediate()
            }
        }

        // For an unknown type fragment is null, so only the optional back-stack clearing happens.
        // The replace is not added to the back stack.
        if (fragment != null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.main_view, fragment, fragmentType.type)
                    .commit()
        }
    }

    override fun onNavigateToActivity(activityType: ActivityType, initParams: Bundle?, data: Uri?) {
        if (activityType == LoginActivityType.MAIN) {
            Timber.d("[DEEPLINKING] Navigating to main with path: " + path)
            // Forwards the deep link stored in onCreate rather than the data argument.
            val intent: Intent? = MainActivity.buildNewInstanceIntent(this@LoginActivity, path, initParams)
            startActivity(intent)
            // Set before finish so that the resulting onDestroy keeps the session.
            loggedInCorrectly = true
            finish()
        } else if (activityType == LoginActivityType.ONBOARDING) {
            val intent: Intent? = OnboardingActivity.buildNewInstanceIntent(this@LoginActivity, path)
            startActivity(intent)
            loggedInCorrectly = true
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Skips logout when the activity is only being recreated for a configuration change, so
        // only a final destroy can clear user data here.
        if (!isChangingConfigurations) {
            maybeLogout()
        }
    }

    /**
     * Clears user data when the activity ends without having handed off to the main or onboarding
     * activity.
     */
    private fun maybeLogout() {
        if (!loggedInCorrectly) {
            Timber.d("[SESSION] The login flow was not completed. Clearing all user data...")
            viewModel.logout()
        }
    }

}
