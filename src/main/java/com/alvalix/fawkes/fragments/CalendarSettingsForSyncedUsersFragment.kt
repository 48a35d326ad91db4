/*
 * Shows whether calendar syncing runs automatically or manually for a user whose calendar is
 * already linked, and lets them switch mode, disable the integration or go to editing its options.
 * The binding is created in onCreateView, then onInjectDependencies injects the view model,
 * attaches it to the binding and fills the radio buttons. Every resume reloads the calendar
 * information, and three view model streams drive the screen: a finished load refreshes the radio
 * buttons, a sync result shows a toast, and a disabled integration returns to the settings list.
 * Clicks from the layout reach UIInteractionListener, which passes each action through
 * withNetworkCheck.
 */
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
import com.alvalix.fawkes.databinding.FragmentCalendarSettingsForSyncedUserBinding
import com.alvalix.fawkes.utils.behaviors.ToolbarFragmentBehavior
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.CalendarSettingsForSyncedUsersViewModel
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import javax.inject.Inject
import timber.log.Timber

class CalendarSettingsForSyncedUsersFragment : CoreFragment() {

    override fun viewModel() = viewModel

    @Inject
    internal lateinit var viewModel: CalendarSettingsForSyncedUsersViewModel

    /**
     * Assigned in onCreateView; onInjectDependencies and setupViews read it, so they depend on the
     * view having been created first.
     */
    private lateinit var binding: FragmentCalendarSettingsForSyncedUserBinding

    /**
     * Subclasses should add [Behavior]s of interest here.
     */
    override fun onInitializeBehaviors() {
        toolbarFragmentBehavior = ToolbarFragmentBehavior.SIMPLE
        toolbarFragmentBehavior.displayHomeAsUp = true
        toolbarFragmentBehavior.title = getString(R.string.screen_settings_calendar_for_synced_users)
    }

    /**
     * Hook for injecting any dependencies used by the fragment.
     */
    override fun onInjectDependencies() {
        try {
            (activity ?: throw IllegalArgumentException("activity")).apply {
                when (this) {
                    is SettingsActivity -> component.inject(this@CalendarSettingsForSyncedUsersFragment)
                    else -> Timber.e("[CALENDAR_SYNCING_OPTIONS_FRAGMENT] Can't inject dependencies via this activity: $this")
                }
            }

            binding.viewModel = viewModel

            // Fills the radio buttons from whatever the view model already holds; the loaded
            // stream calls this again once fresh data arrives.
            setupViews()
        } catch (t: Throwable) {
            Timber.e(t, "[CALENDAR_SYNCING_OPTIONS_FRAGMENT] Error onInjectDependencies")
        }
    }

    private fun setupViews() {
        // A null value leaves both buttons as they are. With true, automatic is checked and manual
        // is unchecked; with false it is the reverse.
        viewModel.isAutomaticSyncEnabled?.run {
            binding.radioAutomaticSync.isChecked = this
            binding.radioManualSync.isChecked = !this
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCalendarSettingsForSyncedUserBinding.inflate(inflater, container, false).apply {
            listener = UIInteractionListener()
        }

        return binding.root
    }

    override fun onBindToViewModel() {
        super.onBindToViewModel()

        // When the calendar integration is disabled, we send the user back to the settings list with a message
        viewModel.wasCalendarIntegrationDisabledObservable
            .bindToLifecycle(this)
            .subscribeWithNamedParams(onNext = {
                if (it) {
                    // The toast is always shown, but navigation only happens when the host
                    // activity implements OnNavigateToListener.
                    showToastShort(getString(R.string.calendar_integration_disabled))
                    (activity as? OnNavigateToListener)?.onNavigateToFragment(SettingsActivity.SettingsFragmentType.SETTINGS_LIST)
                }
            }, onError = {
                Timber.e(it, "[RX] wereCalendarOptionsSyncedObservable stream terminated exceptionally")
            })

        // When we sync the options (sync manually or automatically), we let the user know whether it went well or not
        viewModel.wereCalendarOptionsSyncedObservable
            .bindToLifecycle(this)
            .subscribeWithNamedParams(onNext = {
                if (it) {
                    // A false value shows nothing. Only an error on this stream shows the failure
                    // toast.
                    showToastShort(getString(R.string.calendar_integration_settings_updated))
                }
            },
                onError = {
                    Timber.e(it, "[RX] wereCalendarOptionsSyncedObservable stream terminated exceptionally")
                    showToastShort(getString(R.string.calendar_integration_settings_update_error))
                })

        // If the data finished loading, we can refresh the visuals
        viewModel.wasCalendarInformationLoadedObservable
            .bindToLifecycle(this)
            .subscribeWithNamedParams(
                onNext = {
                    setupViews()
                },
                onError = {
                    Timber.e(it, "[RX] wereCalendarOptionsSyncedObservable stream terminated exceptionally")
                })
    }

    override fun onResume() {
        super.onResume()

        // The reload runs on every resume, so returning from the link screen refreshes the radio
        // buttons through wasCalendarInformationLoadedObservable.
        viewModel.loadCalendarIntegrationInfo()
    }

    ////////////////////////////////////////////////////////////////////////
    // Inner Classes & Interfaces
    ////////////////////////////////////////////////////////////////////////

    /**
     * Handles the clicks coming from the layout.
     */
    inner class UIInteractionListener() {

        fun onRadioButtonClicked(view: View) {
            Timber.d(view.toString())

            when(view) {
                is RadioButton -> withNetworkCheck(view) {
                    when (view.id) {
                        // Because of the isChecked guard, a button only updates the flag and posts
                        // the settings when it is checked.
                        R.id.radio_automatic_sync -> if (view.isChecked) {
                            viewModel.isAutomaticSyncEnabled = true
                            viewModel.postSettings()
                        }
                        R.id.radio_manual_sync -> if (view.isChecked) {
                            viewModel.isAutomaticSyncEnabled = false
                            viewModel.postSettings()
                        }
                    }

                }
            }
        }

        fun onDisableIntegrationButtonClicked(view: View) {
            withNetworkCheck(view) {
                // The outcome arrives later through wasCalendarIntegrationDisabledObservable,
                // which triggers the toast and the return to the settings list.
                viewModel.disableCalendarIntegration()
            }
        }

        fun onEditIntegrationOptionsButtonClicked(view: View) {
            withNetworkCheck(view) {
                (activity as? OnNavigateToListener)?.onNavigateToFragment(SettingsActivity.SettingsFragmentType.LINK_MY_CALENDAR)
            }
        }

    }

    ////////////////////////////////////////////////////////////////////////
    // Universal Factory Constructor
    ////////////////////////////////////////////////////////////////////////

    companion object {

        /**
         * Takes no arguments and sets no bundle; the fragment gets its state from the injected
         * view model.
         */
        fun newInstance(): CalendarSettingsForSyncedUsersFragment {

            return CalendarSettingsForSyncedUsersFragment()
        }

    }
}
