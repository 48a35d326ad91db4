/*
 * On click, reports the web choice to the fragment's listener, then dismisses the photo source
 * dialog.
 */
package com.alvalix.fawkes.dialogfragments

import android.view.View

class SelectPhotoSourceWebListener(val fragment : SelectPhotoSourceDialogFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.selectPhotoSourceDialogFragmentListener.onSelectPhotoFromWebSelected()
        fragment.dismiss()
    }
}
