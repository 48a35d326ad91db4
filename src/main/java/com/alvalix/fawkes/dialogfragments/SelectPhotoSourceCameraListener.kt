/*
 * On click, reports the camera choice to the fragment's listener, then dismisses the photo source
 * dialog.
 */
package com.alvalix.fawkes.dialogfragments

import android.view.View

class SelectPhotoSourceCameraListener(val fragment : SelectPhotoSourceDialogFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.selectPhotoSourceDialogFragmentListener.onSelectPhotoFromCameraSelected()
        fragment.dismiss()
    }
}
