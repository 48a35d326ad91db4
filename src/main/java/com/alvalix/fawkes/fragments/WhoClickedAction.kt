/*
 * Navigates to the WHO fragment type through the fragment's activity, and does nothing when that
 * activity is null or not an OnNavigateToListener.
 */
package com.alvalix.fawkes.fragments

import com.alvalix.fawkes.activities.CaptureActivity
import com.alvalix.fawkes.core.OnNavigateToListener

internal class WhoClickedAction(private val handler: CaptureFragment.Handler) : () -> Unit {

    override fun invoke() {
        //Show page for selecting people
        (handler.fragment.activity as? OnNavigateToListener)?.onNavigateToFragment(
                CaptureActivity.CreateEventFragmentType.WHO)
    }
}
