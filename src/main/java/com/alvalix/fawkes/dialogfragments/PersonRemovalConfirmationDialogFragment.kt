/*
 * Builds a standard AlertDialog with a title, a message and two buttons, and passes the invite id
 * stored by newInstance to the host on confirmation. The listener is looked up when the button is
 * pressed, parent fragment first, then the activity.
 */
package com.alvalix.fawkes.dialogfragments

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog

import com.alvalix.fawkes.R
import com.alvalix.fawkes.core.Constants

/**
 * Asks before an invitee is removed from a plan. Confirming passes the invite id to the host's
 * [PersonRemovalConfirmationDialogFragmentListener]; cancelling does nothing. The caller shows it
 * under Constants.TAG_FRAGMENT_PERSON_REMOVAL_CONFIRMATION.
 */
class PersonRemovalConfirmationDialogFragment : DialogFragment() {

    interface PersonRemovalConfirmationDialogFragmentListener {
        fun onRemovePersonConfirmed(id: Int)
    }

    val personRemovalConfirmationDialogFragmentListener: PersonRemovalConfirmationDialogFragmentListener?
        get() = parentFragment as? PersonRemovalConfirmationDialogFragmentListener
                ?: activity as? PersonRemovalConfirmationDialogFragmentListener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Read once when the dialog is built; without arguments, or without the key, the id is 0.
        val inviteId = arguments?.getInt(Constants.EXTRA_INVITE_ID) ?: 0
        return AlertDialog.Builder(requireContext())
                .setTitle(R.string.person_removal_title)
                .setMessage(R.string.person_removal_message)
                .setPositiveButton(R.string.person_removal_button) { _, _ ->
                    personRemovalConfirmationDialogFragmentListener?.onRemovePersonConfirmed(inviteId)
                }
                .setNegativeButton(R.string.cancel, null)
                .create()
    }

    companion object {
        fun newInstance(id: Int): PersonRemovalConfirmationDialogFragment {
            val fragment = PersonRemovalConfirmationDialogFragment()
            val args = Bundle()
            args.putInt(Constants.EXTRA_INVITE_ID, id)
            fragment.arguments = args
            return fragment
        }
    }
}
