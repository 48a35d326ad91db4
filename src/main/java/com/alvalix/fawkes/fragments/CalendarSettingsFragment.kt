/*
 * Shows the calendar settings screen. onCreateView inflates the data-bound layout and attaches a
 * click handler. onInjectDependencies has the host SettingsActivity's component inject the view
 * model, then hands it to the binding. onInitializeBehaviors sets up a simple toolbar with an up
 * button and a title. The handler's button asks the host activity to open the link-my-calendar
 * settings screen.
 */
package com.alvalix.fawkes.fragments

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.SettingsActivity
import com.alvalix.fawkes.core.CoreFragment
import com.alvalix.fawkes.core.OnNavigateToListener
import com.alvalix.fawkes.databinding.FragmentCalendarSettingsBinding
import com.alvalix.fawkes.utils.behaviors.ToolbarFragmentBehavior
import com.alvalix.fawkes.viewmodels.CalendarSettingsViewModel
import javax.inject.Inject
import timber.log.Timber

class CalendarSettingsFragment : CoreFragment() {

    // Instance Variables
    @Inject internal lateinit var viewModel: CalendarSettingsViewModel

    // Data binding related
    private lateinit var binding: FragmentCalendarSettingsBinding

    companion object {
        fun newInstance(): CalendarSettingsFragment {
            return CalendarSettingsFragment()
        }
    }

    /**
     * Because the field is lateinit, this throws if it is read before onInjectDependencies has
     * injected it.
     */
    override fun viewModel(): CalendarSettingsViewModel = viewModel

    override fun onInitializeBehaviors() {
        // The behavior is assigned first because the next lines dereference it.
        toolbarFragmentBehavior = ToolbarFragmentBehavior.SIMPLE
        toolbarFragmentBehavior.displayHomeAsUp = true
        toolbarFragmentBehavior.title = getString(R.string.screen_settings_calendar)
    }

    /**
     * This must run after onCreateView, because binding is lateinit and assigning the view model
     * to it before the layout is inflated throws UninitializedPropertyAccessException.
     */
    override fun onInjectDependencies() {
        val hostActivityObject = context
        if (hostActivityObject is SettingsActivity) {
            hostActivityObject.component.inject(this)
        } else {
            // Any other host only gets a log line here, so viewModel stays unset.
            Timber.e("[DAGGER] Don't know how to inject using this: $hostActivityObject")
        }

        // Bind the view model to UI
        binding.viewModel = viewModel
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout through DataBindingUtil
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_calendar_settings, container, false)
        // Bind event handlers
        binding.handler = UIInteractionHandler()
        // Return the root view object
        return binding.root
    }

    // Event handlers
    inner class UIInteractionHandler internal constructor(){
        fun onLinkMyCalendarButtonSelected(v: View) {
            // Navigate to the link my calendar fragment
            val host = activity
            // If the host does not implement OnNavigateToListener, the click does nothing.
            if(host is OnNavigateToListener) {
                host.onNavigateToFragment(SettingsActivity.SettingsFragmentType.LINK_MY_CALENDAR)
            }
        }

    }
}
