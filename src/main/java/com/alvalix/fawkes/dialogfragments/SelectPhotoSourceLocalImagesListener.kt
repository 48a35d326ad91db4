/*
 * On click, reports the local images choice to the fragment's listener, then dismisses the photo
 * source dialog.
 */
package com.alvalix.fawkes.dialogfragments

import android.view.View

class SelectPhotoSourceLocalImagesListener(val fragment : SelectPhotoSourceDialogFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.selectPhotoSourceDialogFragmentListener.onSelectPhotoFromLocalImagesSelected()
        fragment.dismiss()
    }
}
