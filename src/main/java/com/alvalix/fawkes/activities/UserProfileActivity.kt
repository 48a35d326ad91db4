/*
 * Shows a user profile. It picks the logged-in user's own profile or a third-party profile by
 * comparing the intent's user id with the id the view model reports for the logged-in user.
 * onCreate validates the id, then onNavigateToFragment builds the matching fragment and places it
 * in R.id.main_view, tagged with its type string. The lateinit viewModel must be injected before
 * onCreate compares ids, or that access throws.
 */
package com.alvalix.fawkes.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment

import com.alvalix.fawkes.R
import com.alvalix.fawkes.core.ActivityType
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.CoreActivity
import com.alvalix.fawkes.core.FragmentType
import com.alvalix.fawkes.dagger.components.BoilerplateComponent
import com.alvalix.fawkes.dagger.components.UserProfileComponent
import com.alvalix.fawkes.fragments.ThirdPartyUserProfileFragment
import com.alvalix.fawkes.fragments.UserProfileFragment
import com.alvalix.fawkes.viewmodels.UserProfileViewModel

import javax.inject.Inject

import timber.log.Timber

/**
 * This is the Activity that houses the user profile.
 */
class UserProfileActivity : CoreActivity() {
    lateinit var component: UserProfileComponent
    private var userId: Int? = null
    @Inject
    lateinit var viewModel: UserProfileViewModel

    override fun viewModel(): UserProfileViewModel {
        return this.viewModel
    }

    override fun component(): UserProfileComponent {
        return this.component
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.container_generic)

        try {
            // check throws IllegalStateException when the extra is absent; the catch logs it and
            // rethrows.
            check(this.intent.hasExtra(Constants.EXTRA_USER_ID))

            this.userId = this.intent.getIntExtra(Constants.EXTRA_USER_ID, -1)

            // getIntExtra falls back to -1, and this check accepts only ids of 0 or more, so an id
            // of 0 passes and -1 fails.
            check(this.userId != null && (userId ?: 0) >= 0)

            // A restored instance is not rebuilt; MAIN finishes the activity instead.
            if (savedInstanceState == null) {
                val userId = this.userId

                // Equal ids select UserProfileFragment; any other id selects
                // ThirdPartyUserProfileFragment.
                if (userId == viewModel.getIdForLoggedInUser()) {
                    onNavigateToFragment(UserProfileFragmentType.USER_PROFILE)
                } else {
                    onNavigateToFragment(UserProfileFragmentType.THIRD_PARTY_USER_PROFILE)
                }
            } else {
                onNavigateToActivity(UserProfileActivityType.MAIN)
            }
        } catch (t: Throwable) {
            Timber.e(t, " [USER_PROFILE_ACTIVITY] Error creating an UserProfileActivity")
            throw t
        }
    }

    override fun onInjectDependencies(appComponent: BoilerplateComponent) {
        this.component = appComponent.userProfileComponent()
        this.component.inject(this)
    }

    override fun onNavigateToFragment(fragmentType: FragmentType, initParams: Bundle?, data: Uri?, clearBackStack: Boolean) {
        try {
            val fragment: Fragment

            when (fragmentType) {
                UserProfileFragmentType.USER_PROFILE -> {
                    // An own-profile fragment that is already added is reused by popping once and
                    // returning; the third-party branch has no such check.
                    if (this.supportFragmentManager.backStackEntryCount > 0) {
                        val oldFragment = this.supportFragmentManager.findFragmentByTag(UserProfileFragmentType.USER_PROFILE.type)
                        if (oldFragment != null) {
                            this.supportFragmentManager.popBackStackImmediate()
                            return
                        }
                    }

                    fragment = UserProfileFragment.newInstance(this.userId)
                }
                UserProfileFragmentType.THIRD_PARTY_USER_PROFILE -> {
                    // ThirdPartyUserProfileFragment takes a Long, so the Int id is widened here.
                    val userid: Long = this.userId?.toLong() ?: throw IllegalArgumentException("Required value was null.")
                    fragment = ThirdPartyUserProfileFragment.newInstance(userid)
                }
                else -> {
                    Timber.e("Error occurred in onNavigateToFragment()")
                    return
                }
            }

            // Pops each entry using the count captured first; 2 entries mean two pops and an empty
            // stack before the replace.
            if (clearBackStack) {
                val backStackCount = this.supportFragmentManager.backStackEntryCount

                if (backStackCount > 0) {
                    for (i in 1..backStackCount) {
                        this.supportFragmentManager.popBackStackImmediate()
                    }
                }
            }

            // The fragmentType.type tag is what the USER_PROFILE lookup above searches for; the
            // replace is not put on the back stack.
            this.supportFragmentManager.beginTransaction()
                    .replace(R.id.main_view, fragment, fragmentType.type)
                    .commit()
        } catch (t: Throwable) {
            // Errors are logged and not rethrown, so the current screen stays.
            Timber.e(t, "[USER_PROFILE_ACTIVITY] Error navigating to fragment: $fragmentType")
        }

    }

    override fun onNavigateToActivity(activityType: ActivityType, initParams: Bundle?, data: Uri?) {
        // The when has no else branch, so any other type is ignored, and data is never used.
        when (activityType) {
            UserProfileActivityType.MAIN -> this.finish()
            UserProfileActivityType.SETTINGS -> this.startActivity(SettingsActivity.buildNewInstanceIntent(this, initParams))
            UserProfileActivityType.CAPTURE -> this.startActivity(CaptureActivity.buildNewInstanceIntent(this, initParams))
        }
    }

    /**
     * The private constructor limits the targets to these three instances.
     */
    class UserProfileActivityType private constructor(type: String)
        : ActivityType(type) {

        companion object {
            val MAIN: UserProfileActivityType = UserProfileActivityType("MainActivity")
            val SETTINGS: UserProfileActivityType = UserProfileActivityType("SettingsActivity")
            val CAPTURE: UserProfileActivityType = UserProfileActivityType("CaptureActivity")
        }
    }

    class UserProfileFragmentType private constructor(type: String) : FragmentType(type) {
        companion object {
            val USER_PROFILE: UserProfileFragmentType = UserProfileFragmentType("UserProfileFragment")
            val THIRD_PARTY_USER_PROFILE: UserProfileFragmentType = UserProfileFragmentType("ThirdPartyUserProfileFragment")
        }
    }

    companion object {


        /**
         * The extra is always present because userId is a non-null Int; onCreate still rejects
         * negative values.
         */
        fun buildNewInstanceIntent(context: Context, userId: Int): Intent {
            val intent = Intent(context, UserProfileActivity::class.java)
            try {
                intent.putExtra(Constants.EXTRA_USER_ID, userId)
            } catch (t: Throwable) {
                Timber.e(t, " [USER_PROFILE_ACTIVITY] User-id is null")
                throw t
            }

            return intent
        }
    }
}
