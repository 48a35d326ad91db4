/*
 * Hosts the profile editor for one user id passed in the launch intent, and shows it only when
 * that id matches the logged-in user reported by the injected view model. buildNewInstanceIntent
 * packs the id, onCreate reads and validates it, and onNavigateToFragment places an
 * EditUserProfileFragment for that id into the container. onInjectDependencies must fill viewModel
 * before onCreate compares ids. The nested type classes supply the fixed tokens the navigation
 * methods match on, and the only activity target, MAIN, just finishes this screen.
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
import com.alvalix.fawkes.dagger.components.BoilerplateComponent
import com.alvalix.fawkes.dagger.components.EditUserProfileComponent
import com.alvalix.fawkes.fragments.EditUserProfileFragment
import com.alvalix.fawkes.viewmodels.EditUserProfileViewModel

import javax.inject.Inject

import timber.log.Timber

class EditUserProfileActivity : CoreActivity() {

    class EditUserProfileActivityType private constructor(type: String) : ActivityType(type) {
        companion object {
            val MAIN = EditUserProfileActivityType("MainActivity")
        }
    }

    class EditUserProfileFragmentType private constructor(type: String) : FragmentType(type) {
        companion object {
            val EDIT_USER_PROFILE = EditUserProfileFragmentType("EditUserProfileFragment")
        }
    }

    companion object {
        /**
         * Builds the explicit launch intent; onCreate later requires the id stored under
         * EXTRA_USER_ID to be present and non-negative.
         */
        fun buildNewInstanceIntent(context: Context, userId: Int): Intent {
            val intent = Intent(context, EditUserProfileActivity::class.java)
            try {
                intent.putExtra(Constants.EXTRA_USER_ID, userId)

            } catch (t: Throwable) {
                Timber.e(t, " [USER_PROFILE_ACTIVITY] User-id is null")
                throw t
            }

            return intent
        }
    }

    /**
     * Stays null until onCreate reads the extra; the requireNotNull in onNavigateToFragment throws
     * if navigation runs before that.
     */
    private var userId: Int? = null

    @Inject
    lateinit var viewModel: EditUserProfileViewModel

    override fun viewModel(): EditUserProfileViewModel = viewModel

    lateinit var component: EditUserProfileComponent
    override fun component(): EditUserProfileComponent = component

    override fun onInjectDependencies(appComponent: BoilerplateComponent) {
        // The component is assigned before injecting, so both component() and viewModel are usable
        // once this returns.
        component = appComponent.editUserProfileComponent()
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_user_profile)
        try {
            check(intent.hasExtra(Constants.EXTRA_USER_ID))
            // -1 is the missing-id marker: with the next check an id of 0 passes, but -1 or any
            // other negative id throws, and the catch logs it and finishes.
            userId = intent.getIntExtra(Constants.EXTRA_USER_ID, -1)
            check(userId != null && userId!! >= 0)

            // A restored instance does not rebuild the editor; it goes to MAIN, which finishes the
            // activity.
            if (savedInstanceState == null) {
                // Only the logged-in user may edit their own profile
                if (userId == viewModel.getIdForLoggedInUser()) {
                    onNavigateToFragment(EditUserProfileFragmentType.EDIT_USER_PROFILE)
                } else {
                    finish()
                }
            } else {
                onNavigateToActivity(EditUserProfileActivityType.MAIN)
            }

        } catch (t: Throwable) {
            Timber.e(t, "[EDIT_USER_PROFILE_ACTIVITY] Error creating an UserProfileActivity")
            finish()
        }
    }

    override fun onNavigateToFragment(fragmentType: FragmentType, initParams: Bundle?, data: Uri?, clearBackStack: Boolean) {
        try {
            when (fragmentType) {
                EditUserProfileFragmentType.EDIT_USER_PROFILE -> {
                    // When there is back stack and a fragment with this tag already exists, one
                    // entry is popped and no second editor is created.
                    if (supportFragmentManager.backStackEntryCount > 0) {
                        val fragment = supportFragmentManager.findFragmentByTag(EditUserProfileFragmentType.EDIT_USER_PROFILE.type)

                        if (fragment != null) {
                            supportFragmentManager.popBackStackImmediate()
                            return
                        }
                    }

                    val fragment = EditUserProfileFragment.newInstance(requireNotNull(userId))

                    if (clearBackStack) {
                        // Entries are popped one at a time, so with 3 entries the loop runs 3
                        // times and leaves an empty back stack before the replace.
                        val backStackCount = supportFragmentManager.backStackEntryCount
                        if (backStackCount > 0) {
                            (1..backStackCount).forEach { supportFragmentManager.popBackStackImmediate() }
                        }
                    }

                    // The replace is not added to the back stack, and the tag set here is what the
                    // lookup above finds on a later call.
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.edit_user_profile_fragment_container, fragment, fragmentType.type)
                            .commit()
                }
                else -> {
                    Timber.e("[EDIT_USER_PROFILE_ACTIVITY] Error occurred in onNavigateToFragment()")
                }
            }

        } catch (t: Throwable) {
            // Any failure here, including a null userId, is logged and swallowed, leaving the
            // current fragment in place.
            Timber.e(t, "[EDIT_USER_PROFILE_ACTIVITY] Error navigating to fragment: $fragmentType")
        }
    }

    override fun onNavigateToActivity(activityType: ActivityType, initParams: Bundle?, data: Uri?) {
        // Only MAIN is handled; any other ActivityType passes through with no effect.
        when (activityType) {
            EditUserProfileActivityType.MAIN -> {
                finish()
            }
        }
    }
}
