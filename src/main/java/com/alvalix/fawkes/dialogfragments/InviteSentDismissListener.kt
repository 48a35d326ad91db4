/*
 * Dismisses the invite sent dialog fragment it holds on any click of its view.
 */
package com.alvalix.fawkes.dialogfragments

import android.view.View

class InviteSentDismissListener(val fragment : InviteSentDialogFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.dismiss()
    }
}
