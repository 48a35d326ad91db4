/*
 * Shows and changes one event's notification setting. onCreate reads the event id and the
 * serialized setting from the fragment arguments, onCreateView inflates the binding and checks the
 * matching radio button, and onInjectDependencies copies both values into the injected view model.
 * Each radio tap stores the new setting on the view model and asks it to update. onBindToViewModel
 * listens for the view model's update result and shows a toast on success. onInjectDependencies
 * uses the binding, so it needs onCreateView to have run first.
 */
package com.alvalix.fawkes.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.EventDetailsActivity
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.CoreFragment
import com.alvalix.fawkes.core.NotificationSetting
import com.alvalix.fawkes.databinding.FragmentNotificationSettingsBinding
import com.alvalix.fawkes.utils.behaviors.ToolbarFragmentBehavior
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.NotificationSettingsViewModel
import com.trello.rxlifecycle.kotlin.bindToLifecycle

import javax.inject.Inject

import timber.log.Timber

/**
 * Fragment that allows the user to view/update their notification settings for a given
 * event.
 */
class NotificationSettingsFragment : CoreFragment() {
    /**
     * Filled in by the EventDetailsActivity component in onInjectDependencies. Under any other
     * host activity it stays uninitialized.
     */
    @Inject
    internal lateinit var viewModel: NotificationSettingsViewModel

    /** The binding object used to bind the layout to this fragment */
    private lateinit var binding: FragmentNotificationSettingsBinding

    /** Keeps track of the current notification setting the user selected */
    private var currentNotificationSetting: NotificationSetting? = null

    /** The id of the event in question */
    private var eventId: Int? = null

    override fun viewModel(): NotificationSettingsViewModel = viewModel

    //----------------------------------------------------------------------------------------------
    // region Lifecycle Methods
    //----------------------------------------------------------------------------------------------

    override fun onInitializeBehaviors() {
        // SIMPLE toolbar with an up arrow and the notification settings screen title.
        toolbarFragmentBehavior = ToolbarFragmentBehavior.SIMPLE
        toolbarFragmentBehavior.displayHomeAsUp = true
        toolbarFragmentBehavior.title = getString(R.string.screen_settings_notifications)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)

            // Each throw in this block is caught and logged below, so creation goes on with
            // whatever fields were set before the failure.
            val bundle = arguments ?: throw IllegalArgumentException("arguments")

            // The containsKey check is needed because Bundle.getInt returns 0 for a missing key,
            // which would look like a real id.
            if (bundle.containsKey(Constants.EXTRA_EVENT_ID)) {
                eventId = bundle.getInt(Constants.EXTRA_EVENT_ID)
            } else {
                throw IllegalStateException("eventId must be passed in to this fragment")
            }

            // A missing or unrecognized setting string leaves currentNotificationSetting null, but
            // eventId has already been stored.
            currentNotificationSetting = NotificationSetting
                .fromSerializedValue(bundle.getString(Constants.EXTRA_NOTIFICATION_SETTING))
                    ?: throw IllegalArgumentException("Required value was null.")
        } catch (t: Throwable) {
            Timber.e(t, "[NOTIFICATION_SETTINGS] Error creating a NotificationSettingsFragment")
        }
    }

    override fun onInjectDependencies() {
        try {
            val context = activity ?: throw IllegalArgumentException("activity")

            // Any other activity only logs. viewModel then stays uninitialized, so reading it
            // below throws and is caught at the end of this method.
            if (context is EventDetailsActivity) {
                context.component.inject(this)
            } else {
                Timber.e("[NOTIFICATION_SETTINGS] Can't inject dependencies via this activity: " +
                        context)
            }

            // Reads the lateinit binding, so onCreateView must already have inflated it.
            binding.viewModel = viewModel

            // Hands the view model the values parsed in onCreate, including nulls if parsing
            // failed.
            viewModel.eventId = eventId
            viewModel.selectedSetting = currentNotificationSetting
        } catch (t: Throwable) {
            Timber.e(t, "[NOTIFICATION_SETTINGS] Error injecting dependencies")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // false because the fragment manager attaches the returned root view itself.
        binding = FragmentNotificationSettingsBinding.inflate(inflater, container, false)
        // The layout calls onRadioButtonClicked on this listener.
        binding.listener = UIInteractionListener()

        setupUI()

        return binding.root
    }

    /**
     * Loads any initial data into the UI and formats views as necessary
     */
    private fun setupUI() {
        // There is no else branch, so a null setting leaves every radio button unchecked.
        when (currentNotificationSetting) {
            NotificationSetting.ENABLE_ALL_PUSH_NOTIFICATIONS -> binding.radioNoMute.isChecked = true
            NotificationSetting.MUTE_CHAT_PUSH_NOTIFICATIONS -> binding.radioMuteChatNotifications.isChecked = true
            NotificationSetting.MUTE_ALL_PUSH_NOTIFICATIONS -> binding.radioMuteAll.isChecked = true
        }
    }

    override fun onBindToViewModel() {
        super.onBindToViewModel()

        // bindToLifecycle ends the subscription at the matching lifecycle event, so the toast
        // can't fire after the fragment is torn down.
        viewModel.wereNotificationSettingsUpdatedObservable
            .bindToLifecycle(this)
            .subscribeWithNamedParams(
                onError = {
                    Timber.e(it, "[RX] wereNotificationSettingsUpdatedObservable stream terminated exceptionally")
                },
                onNext = { wereSettingsUpdated ->
                    if (wereSettingsUpdated) {
                        // A false emission does nothing.
                        showToastShort(getString(R.string.notification_settings_updated))
                    }
                })
    }

    // endregion Lifecycle Methods -----------------------------------------------------------------

    /**
     * Exposes method(s) that will be wired to the UI in XML
     */
    inner class UIInteractionListener {

        /**
         * Event Handler for the [RadioGroup] click so we can determine which radio button was tapped.
         */
        fun onRadioButtonClicked(view: View) {
            Timber.d(view.toString())
            // Views that are not RadioButtons are only logged. Each branch acts only when the
            // tapped button is checked, and it assigns selectedSetting before calling
            // updateNotificationSettings. An id not listed here is ignored.
            if (view is RadioButton) {
                when (view.id) {
                    R.id.radio_no_mute -> {
                        if (view.isChecked) {
                            viewModel.selectedSetting = NotificationSetting.ENABLE_ALL_PUSH_NOTIFICATIONS
                            viewModel.updateNotificationSettings()
                        }
                    }
                    R.id.radio_mute_chat_notifications -> {
                        if (view.isChecked) {
                            viewModel.selectedSetting = NotificationSetting.MUTE_CHAT_PUSH_NOTIFICATIONS
                            viewModel.updateNotificationSettings()
                        }
                    }
                    R.id.radio_mute_all -> {
                        if (view.isChecked) {
                            viewModel.selectedSetting = NotificationSetting.MUTE_ALL_PUSH_NOTIFICATIONS
                            viewModel.updateNotificationSettings()
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Returns a new instance of [NotificationSettingsFragment]
         */
        fun newInstance(arguments: Bundle) = NotificationSettingsFragment().apply {
            // Copies the caller's bundle entries into a new Bundle, so later puts into the
            // caller's bundle don't reach the fragment's arguments.
            this.arguments = Bundle().apply { putAll(arguments) }
        }
    }
}
