/*
 * Runs the create-event click: it reads the fragment's input, and only with enough data does it
 * flag the new event and then show the pitch dialog or upload it.
 */
package com.alvalix.fawkes.fragments

import timber.log.Timber

internal class OnCreateEventClickedAction(private val handler: CaptureFragment.Handler) : () -> Unit {

    override fun invoke() {
        try {
            handler.fragment.validateAndSetWhat() // Get the input first and then check if we have enough data.

            if (handler.fragment.viewModel.hasEnoughInputData) {

                handler.fragment.viewModel.newEvent.isEvent = true

                if (handler.shouldShowPitchMessageDialog()) {
                    handler.fragment.showPitchMessageDialog()
                } else {
                    handler.fragment.uploadOrCreateEvent()
                }
            } else {
                Timber.d("[CAPTURE] Not enough input data to create a plan...")
            }
        } catch (t: IllegalArgumentException) {
            Timber.e(t, "[CAPTURE] Error creating an event")
        }
    }
}
