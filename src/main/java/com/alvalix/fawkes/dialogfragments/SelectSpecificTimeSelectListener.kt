/*
 * On click, calls the fragment's selectTime callback, which takes no arguments, and then dismisses
 * the dialog.
 */
package com.alvalix.fawkes.dialogfragments

import android.view.View

class SelectSpecificTimeSelectListener(val fragment : SelectSpecificTimeDialogFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.onSelectTimeListener.selectTime()
        fragment.dismiss()
    }
}
