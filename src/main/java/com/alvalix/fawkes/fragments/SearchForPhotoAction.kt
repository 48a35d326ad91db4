/*
 * Navigates to the search-for-photo screen with the stored bundle, and does nothing if the
 * fragment's activity is null or not an OnNavigateToListener.
 */
package com.alvalix.fawkes.fragments

import android.os.Bundle

import com.alvalix.fawkes.activities.CaptureActivity
import com.alvalix.fawkes.core.OnNavigateToListener

internal class SearchForPhotoAction(private val handler: CaptureFragment.Handler,
                                    private val bundle: Bundle) : () -> Unit {

    override fun invoke() {
        (handler.fragment.activity as? OnNavigateToListener)?.onNavigateToFragment(
                CaptureActivity.CreateEventFragmentType.SEARCH_FOR_PHOTO, bundle)
    }
}
