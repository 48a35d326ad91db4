/*
 * On click, runs the fragment's onRSVPIn callback and then dismisses the confirmation dialog.
 */
package com.alvalix.fawkes.dialogfragments

import android.view.View

class RSVPInConfirmListener(val fragment : RSVPInConfirmationDialogFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.rsvpInListener.onRSVPIn()
        fragment.dismiss()
    }
}
