/*
 * Runs the idea-editing flow inside one generic container, swapping fragments into R.id.main_view
 * and tagging each with its type string. On a fresh launch it reads the event id from the intent,
 * requires it to be non-negative, passes it to the injected view model and shows the editing
 * fragment; a launch with saved state finishes instead. onNavigateToFragment maps
 * CreateEventFragmentType constants to fragment instances and manages the back stack, while
 * onNavigateToActivity maps CreateEventActivityType constants to finishing or starting other
 * activities. The view model must be injected before onCreate assigns the event id to it.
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
import com.alvalix.fawkes.dagger.components.EditIdeaComponent
import com.alvalix.fawkes.fragments.ContactsListFragment
import com.alvalix.fawkes.fragments.EditIdeaFragment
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
import com.alvalix.fawkes.viewmodels.toplevel.EditIdeaViewModel
import javax.inject.Inject
import timber.log.Timber
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class EditIdeaActivity : CoreActivity() {

    /**
     * Set in onInjectDependencies; being lateinit, a component() call before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var component: EditIdeaComponent

    /**
     * Filled by component.inject(this), then given the event id in onCreate.
     */
    @Inject
    lateinit var viewModel: EditIdeaViewModel
    /**
     * The id of the event being edited, read from the launching intent; -1 until set.
     */
    var eventId: Int = -1

    /**
     * The private constructor limits instances to the three companion values, which
     * onNavigateToActivity matches against.
     */
    class CreateEventActivityType private constructor(type: String) : com.alvalix.fawkes.core.ActivityType(type) {

        companion object {
            val MAIN = CreateEventActivityType("MainActivity")
            val EVENT_DETAILS = CreateEventActivityType("EventDetailsActivity")
            val USER_PROFILE = CreateEventActivityType("UserProfileActivity")
        }
    }
    /**
     * Each type string also serves as the fragment tag and back stack entry name in
     * onNavigateToFragment, so NEW_EVENT can be found again by findFragmentByTag.
     */
    class CreateEventFragmentType private constructor(type: String) :
            com.alvalix.fawkes.core.FragmentType(type) {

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

    override fun viewModel(): EditIdeaViewModel = viewModel
    override fun component(): EditIdeaComponent = component

    /**
     * Wraps the base context with Calligraphy so that views inflated by this activity get that
     * library's font handling.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.container_generic)

            // A null bundle means a fresh launch; with saved state the activity navigates to MAIN,
            // which finishes it, rather than restoring the flow.
            if (savedInstanceState == null) {

                eventId = intent.getIntExtra(Constants.EXTRA_EVENT_ID, -1)
                // A missing extra falls back to -1, so check throws IllegalStateException; the
                // catch below logs it and finishes the activity.
                check(eventId > -1)
                viewModel.eventId = eventId

                onNavigateToFragment(CreateEventFragmentType.NEW_EVENT)

            } else {
                onNavigateToActivity(CreateEventActivityType.MAIN)
            }

        } catch (t: Throwable) {
            // Any failure during setup, including in super.onCreate or the first fragment
            // transaction, ends the activity rather than leaving an empty container.
            Timber.e(t, "Error starting EditIdeaActivity")
            finish()
        }
    }

    /**
     * Builds the edit-idea subcomponent from the app component's main component and injects this
     * activity's fields from it.
     */
    override fun onInjectDependencies(appComponent: BoilerplateComponent) {
        component = appComponent
                .mainComponent()
                .createEditIdeaComponent()

        component.inject(this)
    }

    /**
     * Picks a fragment for the type, or returns early for a rewind or an unknown type, then
     * optionally clears the back stack and replaces the container. Only the map, edit-where and
     * photo-search fragments receive initParams.
     */
    override fun onNavigateToFragment(
            fragmentType: FragmentType, initParams: Bundle?, data: Uri?, clearBackStack: Boolean) {
        try {
            val fragment: Fragment = when(fragmentType) {

                // If a NEW_EVENT fragment is already on the back stack, rewind to it
                // instead of inflating a new one.
                CreateEventFragmentType.NEW_EVENT -> {
                    // With an empty back stack the editing fragment becomes the root, so a fresh
                    // instance is created.
                    if (supportFragmentManager.backStackEntryCount <= 0) {
                        EditIdeaFragment.newInstance()

                    } else {
                        // Entries exist but none is tagged NEW_EVENT, so a new editing fragment is
                        // created and pushed like any other.
                        if (supportFragmentManager.findFragmentByTag(CreateEventFragmentType.NEW_EVENT.type) == null) {
                            EditIdeaFragment.newInstance()

                        } else {
                            // Pops each entry synchronously, e.g. three entries take three pops,
                            // leaving the root editing fragment showing; no transaction follows.
                            for (i in 1..supportFragmentManager.backStackEntryCount) {
                                supportFragmentManager.popBackStackImmediate()
                            }
                            return
                        }
                    }
                }

                CreateEventFragmentType.WHO ->
                    ContactsListFragment.newInstance(null)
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
                    // Unknown types are only logged; the current fragment stays.
                    Timber.e("[NAVIGATION] Don't know how to navigate from " +
                            "EditIdeaActivity to: $fragmentType")
                    return
                }
            }

            // Pop every back stack entry before showing the new fragment
            if (clearBackStack) {
                // With a count of 0 the range 1..0 is empty and nothing is popped. Immediate pops
                // run synchronously, so the replace below starts from an empty stack.
                for (i in 1..supportFragmentManager.backStackEntryCount)
                    supportFragmentManager.popBackStackImmediate()
            }

            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.main_view, fragment, fragmentType.type)
                    .apply {
                        // Only records a back stack entry when the manager already holds
                        // fragments, so the first fragment is the root and Back from it leaves the
                        // activity; a null list counts as empty.
                        if ((supportFragmentManager.fragments?.size ?: 0) > 0) {
                            addToBackStack(fragmentType.type)
                        }
                    }
                    .commit()

        } catch (t: Throwable) {
            // Navigation errors are logged without rethrowing, leaving the visible fragment
            // unchanged.
            Timber.e("[EDIT_IDEA] Error navigating to $fragmentType: $t")
        }
    }

    override fun onNavigateToActivity(
            activityType: ActivityType, initParams: Bundle?, data: Uri?) {
        // MAIN just finishes; EVENT_DETAILS starts the details screen and then finishes this one;
        // USER_PROFILE starts the profile and keeps this activity beneath it.
        when(activityType) {
            CreateEventActivityType.MAIN -> {
                finish()
            }
            CreateEventActivityType.EVENT_DETAILS -> {
                val intent = EventDetailsActivity.buildNewInstanceIntent(this, initParams)
                startActivity(intent)
                finish()
            }
            CreateEventActivityType.USER_PROFILE -> {
                val intent = UserProfileActivity
                        .buildNewInstanceIntent(this, requireNotNull(initParams?.getInt(Constants.EXTRA_USER_ID)))
                startActivity(intent)
            }
            else ->
                Timber.e(Exception("${activityType.type} not found in CreateEventActivityType"),
                        "Error occurred in onNavigateToActivity()")
        }
    }

    companion object {
        /**
         * Copies every extra from initParams into the intent; callers must include
         * Constants.EXTRA_EVENT_ID with a non-negative value, or onCreate finishes at once.
         */
        fun buildNewInstanceIntent(context: Context, initParams: Bundle?): Intent {
            return Intent(context, EditIdeaActivity::class.java).apply {
                initParams?.let { putExtras(it) }
            }
        }
    }
}
