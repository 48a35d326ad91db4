/*
 * On click, asks the fragment's listener to remove the photo, then dismisses the photo source
 * dialog.
 */
package com.alvalix.fawkes.dialogfragments

import android.view.View

class SelectPhotoSourceRemoveListener(val fragment : SelectPhotoSourceDialogFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.selectPhotoSourceDialogFragmentListener.onRemovePhotoSelected()
        fragment.dismiss()
    }
}
