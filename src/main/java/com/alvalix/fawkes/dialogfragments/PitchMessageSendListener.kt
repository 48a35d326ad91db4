/*
 * Sends the trimmed pitch text, even an empty one, to the callback if one is set. After the
 * callback returns, the dialog is dismissed only if the fragment is still visible.
 */
package com.alvalix.fawkes.dialogfragments

import android.view.View

class PitchMessageSendListener(val fragment : PitchMessageDialogFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        val message = fragment.binding.pitchMessage.text.toString().trim()
        fragment.pitchMessageDialogFragmentListener?.onPitchMessageDialogSendButtonClicked(message)
        if (fragment.isVisible) {
            fragment.dismiss()
        }
    }
}
