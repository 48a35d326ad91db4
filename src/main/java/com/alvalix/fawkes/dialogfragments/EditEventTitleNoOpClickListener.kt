/*
 * A single shared instance that can serve as a dialog button's click listener and ignores both the
 * dialog and which.
 */
package com.alvalix.fawkes.dialogfragments

import android.content.DialogInterface

object EditEventTitleNoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // noop
    }
}
