/*
 * Shows a caller-supplied message and one OK button in a custom layout. The message is carried in
 * the arguments, so it comes back after re-creation. show first removes any dialog under the
 * invite-sent tag and adds this one in the same transaction.
 */
package com.alvalix.fawkes.dialogfragments

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alvalix.fawkes.R
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.databinding.FragmentDialogSmsInvitesBinding

/**
 * Tells the user that text invites went out, with the message given by the caller, and closes on
 * its one button.
 */
class InviteSentDialogFragment : DialogFragment() {

    lateinit var binding: FragmentDialogSmsInvitesBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentDialogSmsInvitesBinding.inflate(inflater, container, false)
        // Without arguments getString yields null and the message view stays empty.
        binding.smsInvitesMessage.text = arguments?.getString(Constants.EXTRA_MESSAGE)
        binding.btnSmsInvitesOk.setText(R.string.ok)
        // The click handling lives in InviteSentDismissListener, which is built with this
        // fragment.
        binding.btnSmsInvitesOk.setOnClickListener(InviteSentDismissListener(this))
        return binding.root
    }

    companion object {
        fun newInstance(message: String): InviteSentDialogFragment {
            val fragment = InviteSentDialogFragment()
            val args = Bundle()
            args.putString(Constants.EXTRA_MESSAGE, message)
            fragment.arguments = args
            return fragment
        }

        fun show(fragmentManager: FragmentManager, message: String) {
            val tag = Constants.TAG_FRAGMENT_INVITE_SENT
            val transaction = fragmentManager.beginTransaction()
            fragmentManager.findFragmentByTag(tag)?.let { transaction.remove(it) }
            // Passing the transaction to show commits it, so the removal and the add take effect
            // together.
            newInstance(message).show(transaction, tag)
        }
    }
}
