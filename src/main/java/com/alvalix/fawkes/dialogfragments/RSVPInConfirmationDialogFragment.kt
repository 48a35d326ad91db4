package com.alvalix.fawkes.dialogfragments

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alvalix.fawkes.R
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.databinding.FragmentDialogRsvpInConfirmationBinding
import com.alvalix.fawkes.models.RSVPStatusType

/**
 * Confirms an IN or MAYBE answer. The confirm button is handled by [RSVPInConfirmListener] (it
 * calls the host's [RSVPInListener]); the other button only closes. The message is either given
 * directly or derived from an RSVP type; in the second form the ids of the plan's other users are
 * kept in the arguments ([otherUserIds]).
 */
class RSVPInConfirmationDialogFragment : DialogFragment() {

    interface RSVPInListener {
        fun onRSVPIn()
    }

    lateinit var binding: FragmentDialogRsvpInConfirmationBinding

    /** Throws if neither the parent fragment nor the activity implements the listener. */
    val rsvpInListener: RSVPInListener
        get() = parentFragment as? RSVPInListener
                ?: activity as? RSVPInListener
                ?: throw IllegalStateException("The host must implement RSVPInListener")

    /** The other users' ids given with an RSVP type; empty for the message form. */
    val otherUserIds: List<Long>
        get() = arguments?.getLongArray(KEY_OTHER_USER_IDS)?.toList() ?: emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentDialogRsvpInConfirmationBinding.inflate(inflater, container, false)
        val args = arguments ?: Bundle()
        val message = args.getString(Constants.TAG_FRAGMENT_RSVP_IN_CONFIRMATION_MESSAGE)
                ?: when (RSVPStatusType.values().find { it.type == args.getString(Constants.EXTRA_RSVP_STATUS_TYPE) }) {
                    RSVPStatusType.MAYBE -> getString(R.string.you_re_maybe)
                    else -> getString(R.string.you_re_in)
                }
        binding.rsvpInConfirmationMessage.text = message
        binding.btnRsvpInConfirm.setText(R.string.rsvp_in_confirm)
        binding.btnRsvpInDismiss.setText(R.string.rsvp_in_dismiss)
        binding.btnRsvpInConfirm.setOnClickListener(RSVPInConfirmListener(this))
        binding.btnRsvpInDismiss.setOnClickListener(RSVPInDismissListener(this))
        return binding.root
    }

    companion object {
        private const val KEY_OTHER_USER_IDS = "com.alvalix.fawkes.EXTRA_OTHER_USER_IDS"

        fun newInstance(message: String): RSVPInConfirmationDialogFragment {
            val fragment = RSVPInConfirmationDialogFragment()
            val args = Bundle()
            args.putString(Constants.TAG_FRAGMENT_RSVP_IN_CONFIRMATION_MESSAGE, message)
            fragment.arguments = args
            return fragment
        }

        fun newInstance(rsvpStatusType: String, otherUserIds: List<Number>?): RSVPInConfirmationDialogFragment {
            val fragment = RSVPInConfirmationDialogFragment()
            val args = Bundle()
            args.putString(Constants.EXTRA_RSVP_STATUS_TYPE, rsvpStatusType)
            args.putLongArray(KEY_OTHER_USER_IDS, otherUserIds.orEmpty().map { it.toLong() }.toLongArray())
            fragment.arguments = args
            return fragment
        }

        fun show(fragmentManager: FragmentManager, message: String) {
            show(fragmentManager, newInstance(message))
        }

        fun show(fragmentManager: FragmentManager, rsvpStatusType: String, otherUserIds: List<Number>?) {
            show(fragmentManager, newInstance(rsvpStatusType, otherUserIds))
        }

        private fun show(fragmentManager: FragmentManager, fragment: RSVPInConfirmationDialogFragment) {
            val tag = Constants.TAG_FRAGMENT_RSVP_IN_CONFIRMATION
            val transaction = fragmentManager.beginTransaction()
            fragmentManager.findFragmentByTag(tag)?.let { transaction.remove(it) }
            fragment.show(transaction, tag)
        }
    }
}
