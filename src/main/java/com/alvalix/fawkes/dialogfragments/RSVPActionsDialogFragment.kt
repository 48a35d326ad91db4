/*
 * Reads the current answer as a string from the arguments, maps it to an RSVPStatusType, hides
 * that row and wires the other rows to the host listener. The string is compared with each enum
 * value's type field, so only an exact match hides a row. show removes any earlier dialog under
 * the RSVP tag and adds the new one in the same transaction. The listener is looked up on each
 * click, parent fragment first.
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
import com.alvalix.fawkes.databinding.FragmentDialogRsvpActionsBinding
import com.alvalix.fawkes.models.RSVPStatusType

/**
 * Changes the user's answer to a plan. The row of the current answer (an [RSVPStatusType] type
 * string) is hidden; each other row calls the host's [RSVPActionsDialogFragmentListener] and closes
 * the dialog.
 */
class RSVPActionsDialogFragment : DialogFragment() {

    interface RSVPActionsDialogFragmentListener {
        fun onInClicked()
        fun onMaybeClicked()
        fun onOutClicked()
    }

    lateinit var binding: FragmentDialogRsvpActionsBinding

    val rsvpActionsDialogFragmentListener: RSVPActionsDialogFragmentListener?
        get() = parentFragment as? RSVPActionsDialogFragmentListener
                ?: activity as? RSVPActionsDialogFragmentListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentDialogRsvpActionsBinding.inflate(inflater, container, false)
        // find returns the first value whose type equals the stored string. A missing or unknown
        // string gives null, and then no row is hidden. For example, the MAYBE value's own type
        // string hides Maybe and leaves In and Out visible.
        val current = RSVPStatusType.values().find { it.type == arguments?.getString(Constants.EXTRA_RSVP_STATUS_TYPE) }

        binding.fragmentDialogRsvpActionsIn.setText(R.string.rsvp_actions_in)
        binding.fragmentDialogRsvpActionsMaybe.setText(R.string.rsvp_actions_maybe)
        binding.fragmentDialogRsvpActionsOut.setText(R.string.rsvp_actions_out)

        // Each line hides its row only for its own value, so at most one row is gone, and a hidden
        // row cannot be tapped.
        binding.fragmentDialogRsvpActionsIn.visibility = if (current == RSVPStatusType.IN) View.GONE else View.VISIBLE
        binding.fragmentDialogRsvpActionsMaybe.visibility = if (current == RSVPStatusType.MAYBE) View.GONE else View.VISIBLE
        binding.fragmentDialogRsvpActionsOut.visibility = if (current == RSVPStatusType.OUT) View.GONE else View.VISIBLE

        // Each click calls the host first, then closes; with no host only the dismiss happens.
        binding.fragmentDialogRsvpActionsIn.setOnClickListener {
            rsvpActionsDialogFragmentListener?.onInClicked()
            dismiss()
        }
        binding.fragmentDialogRsvpActionsMaybe.setOnClickListener {
            rsvpActionsDialogFragmentListener?.onMaybeClicked()
            dismiss()
        }
        binding.fragmentDialogRsvpActionsOut.setOnClickListener {
            rsvpActionsDialogFragmentListener?.onOutClicked()
            dismiss()
        }
        return binding.root
    }

    companion object {
        fun newInstance(rsvpStatusType: String): RSVPActionsDialogFragment {
            val fragment = RSVPActionsDialogFragment()
            val args = Bundle()
            args.putString(Constants.EXTRA_RSVP_STATUS_TYPE, rsvpStatusType)
            fragment.arguments = args
            return fragment
        }

        fun show(fragmentManager: FragmentManager, rsvpStatusType: String) {
            val tag = Constants.TAG_FRAGMENT_RSVP_ACTIONS
            val transaction = fragmentManager.beginTransaction()
            fragmentManager.findFragmentByTag(tag)?.let { transaction.remove(it) }
            newInstance(rsvpStatusType).show(transaction, tag)
        }
    }
}
