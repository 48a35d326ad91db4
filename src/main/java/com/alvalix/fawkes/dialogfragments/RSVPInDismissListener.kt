/*
 * Closes the RSVP confirmation dialog on click without calling onRSVPIn.
 */
package com.alvalix.fawkes.dialogfragments

import android.view.View

class RSVPInDismissListener(val fragment : RSVPInConfirmationDialogFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.dismiss()
    }
}
