/*
 * Closes the given dialog fragment when its view is clicked, and does nothing else.
 */
package com.alvalix.fawkes.dialogfragments

import android.view.View

class AlertDialogWithOneButtonDismissListener(val fragment : AlertDialogWithOneButtonAndCustomView) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.dismiss()
    }
}
