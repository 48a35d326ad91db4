/*
 * Navigates, through the handler, to the stream item whose id was fixed at construction.
 */
package com.alvalix.fawkes.fragments

class NavigateToRelatedStreamItemCallback(
        private val handler: EventDetailsFragment.UIInteractionHandler,
        private val streamItemId: String
) : () -> Unit {
    override fun invoke() {
        handler.navigateToStreamItemActivity(streamItemId)
    }
}
