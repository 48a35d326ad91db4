/*
 * Routes a tap on the where field: to the edit-where screen when a where item exists, otherwise to
 * the select-where screen through the hosting activity.
 */
package com.alvalix.fawkes.fragments

import com.alvalix.fawkes.activities.EventDetailsActivity
import com.alvalix.fawkes.core.OnNavigateToListener

class WhereFieldClickedCallback(private val handler: EventDetailsFragment.UIInteractionHandler) : () -> Unit {
    override fun invoke() {
        val where = handler.fragment.viewModel.whereItem

        // If the activity is missing, or in the else branch does not implement
        // OnNavigateToListener, the tap does nothing.
        if (where != null) {
            //let's go to the edit where fragment
            handler.fragment.activity?.let {
                // Lat and lng are passed as null when the where item has no geo point.
                handler.navigateToEditWhereFragment(
                        it,
                        where.providerId,
                        where.name,
                        where.geoPoint?.lat,
                        where.geoPoint?.lng)
            }

        } else {
            //let's go to the search for where fragment
            (handler.fragment.activity as? OnNavigateToListener)?.onNavigateToFragment(EventDetailsActivity.EventDetailsFragmentType.SELECT_WHERE)
        }
    }
}
