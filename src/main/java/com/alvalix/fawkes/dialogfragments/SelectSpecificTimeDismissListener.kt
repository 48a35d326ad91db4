/*
 * Closes the specific time dialog on click without calling selectTime.
 */
package com.alvalix.fawkes.dialogfragments

import android.view.View

class SelectSpecificTimeDismissListener(val fragment : SelectSpecificTimeDialogFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.dismiss()
    }
}
