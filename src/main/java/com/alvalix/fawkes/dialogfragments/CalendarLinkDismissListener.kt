/*
 * Dismisses the calendar link dialog fragment it holds whenever its view is clicked.
 */
package com.alvalix.fawkes.dialogfragments

import android.view.View

class CalendarLinkDismissListener(val fragment : CalendarLinkDialogFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.dismiss()
    }
}
