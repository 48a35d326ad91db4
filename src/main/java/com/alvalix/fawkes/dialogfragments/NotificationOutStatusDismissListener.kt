/*
 * Closes the notification out status dialog on any click, and calls none of its listeners.
 */
package com.alvalix.fawkes.dialogfragments

import android.view.View

class NotificationOutStatusDismissListener(val fragment : NotificationOutStatusDialogFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.dismiss()
    }
}
