/*
 * Forwards the calendar dialog button click to the view model's handler for showing the calendar
 * syncing options.
 */
package com.alvalix.fawkes.fragments

class ShowCalendarDialogButtonClickedCallback(private val handler: EventDetailsFragment.UIInteractionHandler) : () -> Unit {
    override fun invoke() {
        handler.fragment.viewModel.onDisplayCalendarSyncingOptionDialogClicked()
    }
}
