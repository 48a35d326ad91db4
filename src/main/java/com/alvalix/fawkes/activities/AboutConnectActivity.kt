/*
 * Hosts one about screen fragment and turns confirmed dialog actions into an activity result. The
 * component is created and injected in onInjectDependencies, and the layout is set in onCreate.
 * The fragment is added only on a fresh start, because on recreation the fragment manager restores
 * it from saved state. Confirming logout or unregister sets RESULT_OK with an Intent whose action
 * is ACTION_SIGN_OUT or ACTION_UNREGISTER, then finishes, so a caller that started this activity
 * for a result can tell which action was chosen.
 */
package com.alvalix.fawkes.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.alvalix.fawkes.R
import com.alvalix.fawkes.core.ActivityType
import com.alvalix.fawkes.core.CoreActivity
import com.alvalix.fawkes.core.FragmentType
import com.alvalix.fawkes.dagger.components.AboutConnectComponent
import com.alvalix.fawkes.dagger.components.BoilerplateComponent
import com.alvalix.fawkes.dialogfragments.ConfirmActionDialogFragment
import com.alvalix.fawkes.dialogfragments.ConfirmActionDialogFragment.Action
import com.alvalix.fawkes.fragments.AboutConnectFragment
import com.alvalix.fawkes.viewmodels.toplevel.AboutConnectTopLevelViewModel

import javax.inject.Inject

import timber.log.Timber

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class AboutConnectActivity constructor() : CoreActivity(), ConfirmActionDialogFragment.ConfirmActionDialogFragmentListener {

    // VIEW MODEL ----------------------------------------------------------------------------------

    @Inject internal lateinit var viewModel: AboutConnectTopLevelViewModel
    override fun viewModel(): AboutConnectTopLevelViewModel {
        return viewModel
    }

    // COMPONENT -----------------------------------------------------------------------------------

    lateinit var component: AboutConnectComponent
    override fun component(): AboutConnectComponent {
        return component
    }

    // LIFECYCLE -----------------------------------------------------------------------------------

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views inflated in this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onInjectDependencies(appComponent: BoilerplateComponent) {
        // The component must be assigned before inject runs and before component() is read, since
        // reading an unset lateinit property throws.
        component = appComponent.createAboutConnectComponent()
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.container_generic)

        // Adding the fragment again on recreation would place a second copy over the one the
        // fragment manager restores.
        if (savedInstanceState == null) {
            onNavigateToFragment(AboutConnectFragmentType.ABOUT_CONNECT)
        }
    }

    // IMPLEMENT: ConfirmActionDialogFragmentListener ------------------------------------------------------

    override fun onActionConfirmed(actionId: Int, passThroughBundle: Bundle?) {
        // Any id other than these two is only logged, and the activity stays open with no result
        // set.
        if (actionId == Action.ACTION_LOGOUT) {

            val result = Intent()
            result.action = ACTION_SIGN_OUT
            setResult(Activity.RESULT_OK, result)
            finish()

        } else if (actionId == Action.ACTION_UNREGISTER) {

            val result = Intent()
            result.action = ACTION_UNREGISTER
            setResult(Activity.RESULT_OK, result)
            finish()

        } else {
            Timber.e("[ASSERTION] Don't know how to handle this action: " + actionId)
        }
    }

    // NAVIGATION ----------------------------------------------------------------------------------

    override fun onNavigateToFragment(fragmentType: FragmentType, initParams: Bundle?, data: Uri?, clearBackStack: Boolean) {
        try {
            if (fragmentType is AboutConnectFragmentType) {
                when (fragmentType) {
                    AboutConnectFragmentType.ABOUT_CONNECT -> {
                        val fragment = AboutConnectFragment.newInstance()

                        if (clearBackStack) {
                            // Clear any fragments on the back stack
                            val backStackCount = supportFragmentManager.backStackEntryCount
                            // Each pop is immediate, so the stack is empty before the replace
                            // below. For example, 3 entries take 3 pops.
                            if (backStackCount > 0) {
                                (1..backStackCount).forEach { supportFragmentManager.popBackStackImmediate() }
                            }
                        }

                        val tx = supportFragmentManager
                                .beginTransaction()
                                .replace(R.id.main_view, fragment, fragmentType.type)

                        // Don't add to backstack if first fragment.
                        val fragments = supportFragmentManager.fragments
                        // On the first navigation no fragment is attached yet, so nothing goes on
                        // the back stack. Back then finishes the activity instead of leaving an
                        // empty container.
                        if (fragments != null && fragments.size > 0) {
                            tx.addToBackStack(fragmentType.type)
                        }

                        tx.commit()
                    }
                    else -> Timber.e("[NAVIGATION] Don't know how to navigate from " +
                            "AboutConnectActivity to: " + fragmentType)
                }
            } else {
                // This exception is caught just below and only logged, so callers never see it.
                throw IllegalArgumentException(
                        "Don't know how to navigate to a " + "non-AboutConnectFragmentType")
            }
        } catch (t: Throwable) {
            Timber.e(t, "[SETTINGS] Error navigating to " + fragmentType)
        }
    }

    /**
     * This activity handles no navigation to other activities, so such requests are ignored.
     */
    override fun onNavigateToActivity(activityType: ActivityType, initParams: Bundle?, data: Uri?) {
        // Do nothing
    }

    // ---------------------------------------------------------------------------------------------

    sealed class AboutConnectFragmentType(type: String)
    : FragmentType(type) {
        /**
         * ABOUT_CONNECT below is the shared instance that onCreate navigates with.
         */
        class AboutConnectFragment : AboutConnectFragmentType("AboutConnectFragment")

        companion object {
            val ABOUT_CONNECT = AboutConnectFragment()
        }
    }

    // ---------------------------------------------------------------------------------------------

    companion object {
        val ACTION_SIGN_OUT = "action_sign_out"
        val ACTION_UNREGISTER = "action_unregister"

        /**
         * When extras are given, they are copied onto the intent for the new activity. Start it
         * for a result to receive the sign out or unregister action.
         */
        fun buildNewInstanceIntent(context: Context, extras: Bundle? = null): Intent {
            val intent = Intent(context, AboutConnectActivity::class.java)
            if (extras != null) {
                intent.putExtras(extras)
            }
            return intent
        }
    }
}
