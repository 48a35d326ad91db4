/*
 * On click, asks the fragment's listener to delete the location first, then passes the fragment's
 * childFragmentManager to the companion dismiss.
 */
package com.alvalix.fawkes.dialogfragments

import android.view.View

class ChangeOrRemoveLocationDeleteListener(val fragment : ChangeOrRemoveLocationDialogFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.changeOrDeleteLocationListener.deleteLocation()
        ChangeOrRemoveLocationDialogFragment.dismiss(fragment.childFragmentManager)
    }
}
