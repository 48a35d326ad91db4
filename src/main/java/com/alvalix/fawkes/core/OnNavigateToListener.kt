/*
 * Navigation callbacks to another activity, another fragment, or back; the optional arguments
 * default to null and false.
 */
package com.alvalix.fawkes.core

import android.net.Uri
import android.os.Bundle

interface OnNavigateToListener {
    fun onNavigateToActivity(activityType: ActivityType, bundle: Bundle? = null, className: Uri? = null)
    fun onNavigateBack()
    fun onNavigateToFragment(fragmentType: FragmentType, bundle: Bundle? = null,
                             className: Uri? = null, replaceAll: Boolean = false)
}
