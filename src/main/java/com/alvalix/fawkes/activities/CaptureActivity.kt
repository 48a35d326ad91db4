/*
 * Hosts the event-capture flow, swapping screens into one container view and routing requests to
 * leave for other activities. Dependency injection supplies the view model, and a fresh launch
 * opens the capture screen with the launch intent's extras. Screens reached from capture are
 * pushed onto the back stack, and asking for the capture screen again pops every entry back to it.
 * A recreated instance finishes at once, and a created plan is reported to the caller through the
 * activity result.
 */
package com.alvalix.fawkes.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.app.Fragment

import com.alvalix.fawkes.R
import com.alvalix.fawkes.core.ActivityType
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.CoreActivity
import com.alvalix.fawkes.core.FragmentType
import com.alvalix.fawkes.dagger.components.BoilerplateComponent
import com.alvalix.fawkes.dagger.components.CaptureComponent
import com.alvalix.fawkes.fragments.CaptureFragment
import com.alvalix.fawkes.fragments.ContactsListFragment
import com.alvalix.fawkes.fragments.EditWhereFragment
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
import com.alvalix.fawkes.viewmodels.toplevel.CaptureViewModel

import javax.inject.Inject

import timber.log.Timber

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

/**
 * Acts as the listener for CaptureFragment, so a finished plan is turned into this activity's
 * result.
 */
class CaptureActivity: CoreActivity(), CaptureFragment.CaptureFragmentListener {

    var arguments: Int? = null
    lateinit var component: CaptureComponent
    /**
     * As a lateinit field, reading it before onInjectDependencies runs throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var viewModel: CaptureViewModel

    override fun viewModel(): CaptureViewModel = viewModel
    override fun component(): CaptureComponent = component

    /**
     * Wrapping the base context with Calligraphy lets that library apply its fonts to every view
     * this activity inflates.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.container_generic)

        // Only a first launch builds the capture screen; when state is being restored, the
        // activity is finished instead of rebuilding the flow.
        if (null == savedInstanceState) {
            onNavigateToFragment(CreateEventFragmentType.NEW_EVENT)
        } else {
            onNavigateToActivity(CreateEventActivityType.MAIN)
        }
    }

    /**
     * Only records the result and does not finish, so the caller receives these two flags whenever
     * the activity later closes.
     */
    override fun onPlanCreated(hasWhenItem : Boolean, fromStream : Boolean) {
        Timber.d("[CAPTURE] A plan was created")
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra(Constants.EXTRA_HAS_WHEN_ITEM, hasWhenItem)
            putExtra(Constants.EXTRA_FROM_STREAM, fromStream)
        })
    }

    companion object {
        fun buildNewInstanceIntent(context: Context,
                                   params: Bundle?): Intent {
            val intent = Intent(context, CaptureActivity::class.java)
            // A null bundle leaves the intent without extras, and CaptureFragment then receives
            // null extras.
            if (null != params) intent.putExtras(params)
            return intent
        }
    }

    override fun onInjectDependencies(appComponent: BoilerplateComponent) {
        // The component must exist before inject, which fills viewModel; component() depends on
        // this method having run.
        component = appComponent.mainComponent().createEventComponent()
        component.inject(this)
    }

    override fun onNavigateToFragment(fragmentType: FragmentType,
                                      initParams: Bundle?,
                                      data: Uri?,
                                      clearBackStack: Boolean) {
        // Begun before the screen is chosen, so the early returns below leave this transaction
        // uncommitted and nothing changes on screen.
        val transaction = supportFragmentManager.beginTransaction()
        try {
            val fragment: Fragment =
                    when (fragmentType) {
                        CreateEventFragmentType.NEW_EVENT ->
                            {
                                val backStackCount = supportFragmentManager.backStackEntryCount
                                var startFragmentInBackStack:Fragment? = null
                                // With an empty back stack the tag is never looked up, so the
                                // first call always creates a new CaptureFragment.
                                if (backStackCount > 0) {
                                    startFragmentInBackStack = supportFragmentManager
                                            .findFragmentByTag(CreateEventFragmentType.NEW_EVENT.type)
                                }
                                // Go back to the existing capture screen instead of adding another one
                                if (null != startFragmentInBackStack) {
                                    (1..backStackCount).forEach { supportFragmentManager.popBackStackImmediate() }
                                    // For example, with capture then SELECT_WHEN then
                                    // SELECT_WHEN_PICK_A_TIME shown, the count is 2; both entries
                                    // are popped, capture is visible again and no new transaction
                                    // runs.
                                    return
                                } else {
                                    // Gets the activity's launch extras, so parameters given to
                                    // buildNewInstanceIntent reach the capture screen.
                                    CaptureFragment.newInstance(intent.extras)
                                }
                            }

                        CreateEventFragmentType.WHO ->
                            ContactsListFragment.newInstance(Bundle().apply {
                                putBoolean(Constants.EXTRA_FROM_CAPTURE, true)
                            })

                        CreateEventFragmentType.SELECT_WHERE_FROM_NEARBY ->
                            SelectWhereFromNearbyFragment.newInstance()

                        CreateEventFragmentType.SELECT_WHERE_FROM_IDEAS ->
                            SelectWhereFromIdeasFragment.newInstance()

                        CreateEventFragmentType.SELECT_WHERE_MAP ->
                            SelectWhereMapFragment.newInstance(initParams)

                        CreateEventFragmentType.SELECT_WHERE ->
                            SelectWhereFragment.newInstance()

                        CreateEventFragmentType.EDIT_WHERE ->
                            EditWhereFragment.newInstance(initParams)

                        CreateEventFragmentType.SEARCH_FOR_PHOTO ->
                            PhotoSearchFragment.newInstance(initParams)

                        CreateEventFragmentType.SELECT_WHEN ->
                            SelectWhenFragment.newInstance()

                        CreateEventFragmentType.SELECT_WHEN_SOMETIME_BETWEEN ->
                            SelectWhenSometimeBetweenFragment.newInstance()

                        CreateEventFragmentType.SELECT_WHEN_SOMETIME_BEFORE ->
                            SelectWhenSometimeBeforeFragment.newInstance()

                        CreateEventFragmentType.SELECT_WHEN_SOMETIME_AFTER ->
                            SelectWhenSometimeAfterFragment.newInstance()

                        CreateEventFragmentType.SELECT_WHEN_PICK_A_TIME ->
                            SelectWhenPickATimeFragment.newInstance()

                        else -> {
                            // Types outside this activity's set are logged and ignored rather than
                            // thrown.
                            Timber.e("[NAVIGATION] Don't know how to navigate from CaptureActivity to: $fragmentType")
                            return
                        }
                    }

            // Pops every entry synchronously before the replace, so the new screen ends up
            // directly above the first screen with nothing in between.
            if (clearBackStack) {
                val backStackCount: Int = supportFragmentManager.backStackEntryCount
                if (backStackCount > 0) {
                    (1..backStackCount).forEach { supportFragmentManager.popBackStackImmediate() }
                }
            }

            // The type string becomes the fragment tag, which is what the NEW_EVENT branch and
            // onActivityResult search for.
            transaction.replace(R.id.main_view, fragment, fragmentType.type)
            // Elvis binds tighter than the comparison, so a null list counts as zero; the first
            // fragment is never added to the back stack, so Back on it closes the activity.
            if (supportFragmentManager.fragments?.size ?: 0 > 0) {
                transaction.addToBackStack(fragmentType.type)
            }

            transaction.commit()

        } catch (throwable: Throwable) {
            // Any failure, such as a commit after state has been saved, is only logged and leaves
            // the current screen in place.
            Timber.e("[CAPTURE] Error navigating to $fragmentType: $throwable")
        }
    }

    override fun onNavigateToActivity(activityType: ActivityType, initParams: Bundle?, data: Uri?) {
        when (activityType) {
            CreateEventActivityType.MAIN -> {
                // Closing returns control to the caller, carrying any result set by onPlanCreated.
                finish()
            }
            CreateEventActivityType.EVENT_DETAILS -> {
                startActivity(EventDetailsActivity.buildNewInstanceIntent(this,
                        initParams), ActivityOptionsCompat
                        .makeCustomAnimation(this,
                                R.anim.anim_fade_in_300,
                                R.anim.anim_fade_out_300
                        ).toBundle()
                )
                // Finishing after starting details removes capture from the task, so Back from
                // details does not return here.
                finish()
            }
            CreateEventActivityType.USER_PROFILE -> {
                // Bundle.getInt gives 0 for a missing key, so userId is null only when initParams
                // itself is null, and requireNotNull then throws IllegalArgumentException.
                val userId = initParams?.getInt(Constants.EXTRA_USER_ID)
                requireNotNull(userId)
                // Unlike EVENT_DETAILS, capture stays open beneath the profile screen.
                startActivity(UserProfileActivity
                        .buildNewInstanceIntent(this, userId))
            }
            else -> {
                Timber.e(Exception("${activityType.type} not found in CreateEventActivityType"),
                        "Error occurred in onNavigateToActivity()")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d("[CAPTURE_ACTIVITY] onActivityResult requestCode: $requestCode, resultCode: $resultCode")
        // Results are forwarded only to the nearby-places screen, found by its tag; while it is
        // not attached, the result is only logged.
        val fragment = supportFragmentManager.findFragmentByTag(CreateEventFragmentType.SELECT_WHERE_FROM_NEARBY.type)
        if (null != fragment) fragment.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The private constructor limits instances to the fixed set below, and each string doubles as
     * the fragment tag and back stack entry name.
     */
    class CreateEventFragmentType private constructor(type: String): FragmentType(type) {
        companion object {
            val NEW_EVENT = CreateEventFragmentType("NewEventFragment")
            val WHO = CreateEventFragmentType("ContactsListFragment")
            val SELECT_WHEN = CreateEventFragmentType("SelectWhenFragment")
            val SELECT_WHEN_SOMETIME_BETWEEN = CreateEventFragmentType("SelectWhenSometimeBetweenFragment")
            val SELECT_WHEN_SOMETIME_BEFORE = CreateEventFragmentType("SelectWhenSometimeBeforeFragment")
            val SELECT_WHEN_SOMETIME_AFTER = CreateEventFragmentType("SelectWhenSometimeAfterFragment")
            val SELECT_WHEN_PICK_A_TIME = CreateEventFragmentType("SelectWhenPickATimeFragment")
            val SELECT_WHERE_FROM_NEARBY = CreateEventFragmentType("SelectWhereFromNearbyFragment")
            val SELECT_WHERE_FROM_IDEAS = CreateEventFragmentType("SelectWhereFromIdeasFragment")
            val SELECT_WHERE_MAP = CreateEventFragmentType("SelectWhereMapFragment")
            val SELECT_WHERE = CreateEventFragmentType("SelectWhereFragment")
            val EDIT_WHERE = CreateEventFragmentType("EditWhereFragment")
            val SEARCH_FOR_PHOTO = CreateEventFragmentType("PhotoSearchFragment")
        }
    }

    /**
     * Also closed to outside construction; onNavigateToActivity handles each of these three, and
     * any other ActivityType is logged as not found.
     */
    class CreateEventActivityType private constructor(type: String): ActivityType(type) {
        companion object {
            val MAIN = CreateEventActivityType("MainActivity")
            val EVENT_DETAILS = CreateEventActivityType("EventDetailsActivity")
            val USER_PROFILE = CreateEventActivityType("UserProfileActivity")
        }
    }
}
