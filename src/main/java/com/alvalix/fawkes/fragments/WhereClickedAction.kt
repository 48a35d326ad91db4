package com.alvalix.fawkes.fragments

import com.alvalix.fawkes.activities.CaptureActivity
import com.alvalix.fawkes.core.OnNavigateToListener

/**
 * Opens the place editor for the chosen place, or the place selection when none is chosen yet.
 */
internal class WhereClickedAction(private val handler: CaptureFragment.Handler) : () -> Unit {

    override fun invoke() {
        // Read once so the null check and the navigation use the same item.
        val whereItem = handler.fragment.viewModel.whereItem

        if (whereItem != null) {
            // Skipped when the fragment has no activity.
            handler.fragment.activity?.apply {
                // Latitude and longitude are passed as null when the item has no geo point.
                handler.navigateToEditWhereFragment(this, whereItem.providerId, whereItem.name,
                        whereItem.geoPoint?.lat,
                        whereItem.geoPoint?.lng)
            }
        } else {
            //Show page for selecting place
            (handler.fragment.activity as? OnNavigateToListener)?.onNavigateToFragment(
                    CaptureActivity.CreateEventFragmentType.SELECT_WHERE)
        }
    }
}
