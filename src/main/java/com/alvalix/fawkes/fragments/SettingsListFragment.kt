/*
 * Shows the settings list screen. It inflates a data-bound layout, gets its view model by
 * injection from the hosting SettingsActivity's component, and passes the view model's navigation
 * events on to the host activity. The binding field is assigned in onCreateView and read in
 * onInjectDependencies, so view creation must come before injection. On each resume, the calendar
 * integration state is cleared and fetched again.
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
import com.alvalix.fawkes.databinding.FragmentSettingsListBinding
import com.alvalix.fawkes.utils.behaviors.ToolbarFragmentBehavior
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.SettingsListViewModel
import com.trello.rxlifecycle.kotlin.bindToLifecycle

import javax.inject.Inject

import timber.log.Timber

class SettingsListFragment : CoreFragment() {

    private lateinit var binding: FragmentSettingsListBinding
    /**
     * Set only by Dagger in onInjectDependencies; because it is lateinit, reading it before
     * injection throws UninitializedPropertyAccessException.
     */
    @Inject internal lateinit var viewModel: SettingsListViewModel
    override fun viewModel(): SettingsListViewModel = viewModel

    companion object {
        fun newInstance(): SettingsListFragment {
            return SettingsListFragment()
        }
    }

    override fun onInitializeBehaviors() {
        toolbarFragmentBehavior = ToolbarFragmentBehavior.SIMPLE
        toolbarFragmentBehavior.displayHomeAsUp = true
        toolbarFragmentBehavior.title = getString(R.string.screen_settings)
    }

    override fun onInjectDependencies() {
        // Only a SettingsActivity context is injected; any other context is just logged.
        when (context) {
            is SettingsActivity -> {
                (context as SettingsActivity).component.inject(this)
            }
            else -> Timber.e("[DAGGER] Don't know how to inject using this: " + context)
        }

        binding.viewModel = viewModel
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings_list, container, false)
        binding.handler = UIInteractionHandler()
        return binding.root
    }

    override fun onBindToViewModel() {
        super.onBindToViewModel()
        // bindToLifecycle ties the subscription to this fragment's lifecycle. The safe cast means
        // events are dropped when the activity does not implement OnNavigateToListener.
        viewModel.navigateToFragmentObservable.bindToLifecycle(this).subscribeWithNamedParams(
                onNext = { (activity as? OnNavigateToListener)?.onNavigateToFragment(it) },
                onError = { Timber.e(it, "[RX] navigateToFragmentObservable stream terminated exceptionally") })
    }

    override fun onResume() {
        super.onResume()
        prefetchCalendarIntegrationInformation()
    }

    private fun prefetchCalendarIntegrationInformation() {
        // Reset calendar enabled state and prefetch.
        viewModel.isCalendarIntegrationEnabled = null
        viewModel.prefetchCalendarIntegrationInformation()
    }

    inner class UIInteractionHandler {
        fun onCalendarSettingsButtonSelected(v: View) {
            // The view model emits on navigateToFragmentObservable, which onBindToViewModel
            // forwards to the activity.
            withNetworkCheck(v) { viewModel.onNavigateToCalendarSettingsFragment() }
        }
    }
}
