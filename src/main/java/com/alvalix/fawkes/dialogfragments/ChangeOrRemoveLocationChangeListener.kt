/*
 * On click, asks the fragment's changeOrDeleteLocationListener to change the location first, then
 * passes the fragment's childFragmentManager to the companion dismiss.
 */
package com.alvalix.fawkes.dialogfragments

import android.view.View

class ChangeOrRemoveLocationChangeListener(val fragment : ChangeOrRemoveLocationDialogFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.changeOrDeleteLocationListener.changeLocation()
        ChangeOrRemoveLocationDialogFragment.dismiss(fragment.childFragmentManager)
    }
}
