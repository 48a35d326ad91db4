package com.alvalix.fawkes.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.SettingsActivity
import com.alvalix.fawkes.core.CoreFragment
import com.alvalix.fawkes.core.OnNavigateToListener
import com.alvalix.fawkes.databinding.FragmentCalendarSyncingOptionsBinding
import com.alvalix.fawkes.utils.behaviors.ToolbarFragmentBehavior
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.CalendarSyncingOptionsViewModel
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import javax.inject.Inject
import timber.log.Timber

class CalendarSyncingOptionsFragment : CoreFragment() {

    // Instance Variables
    @Inject internal lateinit var viewModel: CalendarSyncingOptionsViewModel

    // Data binding related
    private lateinit var binding: FragmentCalendarSyncingOptionsBinding

    companion object {
        fun newInstance(): CalendarSyncingOptionsFragment {
            return CalendarSyncingOptionsFragment()
        }
    }

    override fun viewModel(): CalendarSyncingOptionsViewModel = viewModel

    override fun onInitializeBehaviors() {
        // The behavior is assigned first because the next lines dereference it.
        toolbarFragmentBehavior = ToolbarFragmentBehavior.SIMPLE
        toolbarFragmentBehavior.displayHomeAsUp = true
        toolbarFragmentBehavior.title = getString(R.string.screen_settings_sync_options)
    }

    override fun onInjectDependencies() {
        // Any failure here, including a missing activity or an unset binding or viewModel, is
        // logged rather than thrown.
        try {
            val hostActivityObject = activity ?: throw IllegalArgumentException("activity")
            if (hostActivityObject is SettingsActivity) {
                hostActivityObject.component.inject(this)
            } else {
                Timber.e("[CALENDAR_SYNCING_OPTIONS_FRAGMENT] Can't inject dependencies via this activity: $hostActivityObject")
            }

            // Bind the view model to UI
            binding.viewModel = viewModel
        } catch (e: Throwable) {
            Timber.e(e, "[CALENDAR_SYNCING_OPTIONS_FRAGMENT] Error injecting dependencies")
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout through the generated binding class
        binding = FragmentCalendarSyncingOptionsBinding.inflate(inflater, container, false)
        // Bind event handlers
        binding.listener = UIInteractionListener()
        // Return the root view object
        return binding.root
    }

    /**
     * bindToLifecycle ties this subscription to the fragment's lifecycle. Only a true value acts,
     * showing a toast and navigating back; false is ignored.
     */
    override fun onBindToViewModel() {
        super.onBindToViewModel()

        // Handle calendar sync options selection events being sent by the viewModel
        viewModel.wereCalendarOptionsSyncedObservable.bindToLifecycle(this).subscribeWithNamedParams(
                onError = { throwable: Throwable? ->
                    Timber.e(throwable, "[RX] wereCalendarOptionsSyncedObservable stream terminated exceptionally")
                },
                onNext = { wereCalendarOptionsSynced: Boolean ->
                    if(wereCalendarOptionsSynced) {
                        showToastShort(getString(R.string.calendar_integration_settings_updated))
                        // Navigate back to the last opened activity
                        val host = activity
                        // Without an OnNavigateToListener host the toast still shows but no
                        // navigation happens.
                        if(host is OnNavigateToListener) {
                            host.onNavigateToActivity(SettingsActivity.SettingsActivityType.LAST_OPENED_ACTIVITY)
                        }
                    }
                })
    }


    // Event listeners
    inner class UIInteractionListener internal constructor(){
        fun onRadioButtonClicked(view: View) {
            Timber.d(view.toString())
            // Is the button now checked?
            if (view is RadioButton) {
                when(view.id) {
                    // Only a button that is now checked updates the view model, so the flag
                    // follows the last selected option and uncheck events are ignored.
                    R.id.radio_automatic_sync -> if (view.isChecked) {
                        viewModel.isAutomaticSyncEnabled = true
                    }
                    R.id.radio_manual_sync -> if (view.isChecked) {
                        viewModel.isAutomaticSyncEnabled = false
                    }
                }
            }
        }

        /**
         * The selection is validated before posting; an empty or mismatched choice only shows a
         * prompt.
         */
        fun onSyncButtonClicked(view: View) {
            withNetworkCheck(view) {
                // Is the user selection ok?
                if(isUserSelectionOk()) {
                    // Post the user selection
                    viewModel.postCalendarSelection()
                } else {
                    // Tell the user to select an option
                    showToastShort(getString(R.string.select_an_option))
                }
            }
        }
    }

    /**
     * True only when exactly one button is checked and it agrees with
     * viewModel.isAutomaticSyncEnabled. Example: automatic checked, manual unchecked and the flag
     * true gives true; both unchecked gives false; manual checked while the flag is true gives
     * false.
     */
    fun isUserSelectionOk(): Boolean {
        try {
            // Find the radio buttons
            val radioButtonAutomaticSync = binding.radioAutomaticSync
            val radioButtonManualSync = binding.radioManualSync
            // Make sure that both buttons are not checked and are also not unchecked
            val areRadioButtonsOk = radioButtonAutomaticSync.isChecked != radioButtonManualSync.isChecked
            // Is the current view model state the same as that set in the radio buttons?
            val isViewModelDisplaySame = radioButtonAutomaticSync.isChecked == viewModel.isAutomaticSyncEnabled &&
                    radioButtonManualSync.isChecked == !viewModel.isAutomaticSyncEnabled
            return areRadioButtonsOk && isViewModelDisplaySame
        } catch (ignore: Throwable) {
            // Any failure reading the buttons, such as before the binding is inflated, counts as
            // an invalid selection.
            return false
        }
    }

}
