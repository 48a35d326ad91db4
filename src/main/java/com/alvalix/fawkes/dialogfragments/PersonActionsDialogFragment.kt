/*
 * Inflates a one-row layout whose click forwards the invite id from the arguments to the host
 * listener and closes the dialog. newInstance stores the id, and inviteId reads it back only when
 * the row is tapped, so it survives re-creation. There is no show helper, so the caller adds the
 * fragment itself.
 */
package com.alvalix.fawkes.dialogfragments

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alvalix.fawkes.R
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.databinding.FragmentDialogPersonActionsBinding

/**
 * The actions on one invite of a plan. Its only row asks to remove the person; the host's
 * [PersonActionsDialogFragmentListener] gets the invite id. The caller shows it under
 * Constants.TAG_FRAGMENT_PERSON_ACTIONS.
 */
class PersonActionsDialogFragment : DialogFragment() {

    interface PersonActionsDialogFragmentListener {
        fun onRemovePersonSelected(id: Int)
    }

    lateinit var binding: FragmentDialogPersonActionsBinding

    val personActionsDialogFragmentListener: PersonActionsDialogFragmentListener?
        get() = parentFragment as? PersonActionsDialogFragmentListener
                ?: activity as? PersonActionsDialogFragmentListener

    /** The invite id given to newInstance. */
    val inviteId: Int
        get() = arguments?.getInt(Constants.EXTRA_INVITE_ID) ?: 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentDialogPersonActionsBinding.inflate(inflater, container, false)
        binding.fragmentDialogPersonActionsRemove.setText(R.string.person_actions_remove)
        binding.fragmentDialogPersonActionsRemove.setOnClickListener {
            // With no host implementing the listener the call is skipped and the dialog still
            // closes.
            personActionsDialogFragmentListener?.onRemovePersonSelected(inviteId)
            dismiss()
        }
        return binding.root
    }

    companion object {
        fun newInstance(id: Int): PersonActionsDialogFragment {
            val fragment = PersonActionsDialogFragment()
            val args = Bundle()
            args.putInt(Constants.EXTRA_INVITE_ID, id)
            fragment.arguments = args
            return fragment
        }
    }
}
