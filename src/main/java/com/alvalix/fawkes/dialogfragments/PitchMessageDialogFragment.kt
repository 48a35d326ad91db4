/*
 * Inflates a title, a text field with a hint and a Send button, and hands the click to
 * PitchMessageSendListener built with this fragment. The host listener is looked up on every read,
 * parent fragment first, then the activity, and may be null. show removes any earlier dialog under
 * the pitch-message tag and adds a new one in the same transaction.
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
import com.alvalix.fawkes.databinding.FragmentPitchMessageBinding

/**
 * Lets the user add a short pitch to the invites of a plan. Send is handled by
 * [PitchMessageSendListener], which passes the trimmed text (possibly empty) to the host's
 * [PitchMessageDialogFragmentListener] when there is one.
 */
class PitchMessageDialogFragment : DialogFragment() {

    interface PitchMessageDialogFragmentListener {
        fun onPitchMessageDialogSendButtonClicked(message: String)
    }

    lateinit var binding: FragmentPitchMessageBinding

    val pitchMessageDialogFragmentListener: PitchMessageDialogFragmentListener?
        get() = parentFragment as? PitchMessageDialogFragmentListener
                ?: activity as? PitchMessageDialogFragmentListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentPitchMessageBinding.inflate(inflater, container, false)
        binding.pitchMessageTitle.setText(R.string.pitch_message_title)
        binding.pitchMessage.setHint(R.string.pitch_message_hint)
        binding.btnPitchMessageSend.setText(R.string.pitch_message_send)
        // The handler gets the fragment, whose binding and listener getter are public, so it can
        // read the field and reach the host.
        binding.btnPitchMessageSend.setOnClickListener(PitchMessageSendListener(this))
        return binding.root
    }

    companion object {
        fun newInstance(): PitchMessageDialogFragment {
            val fragment = PitchMessageDialogFragment()
            // An empty bundle rather than none, so arguments is not null even though nothing is
            // stored.
            fragment.arguments = Bundle()
            return fragment
        }

        fun show(fragmentManager: FragmentManager) {
            val tag = Constants.TAG_FRAGMENT_PITCH_MESSAGE
            val transaction = fragmentManager.beginTransaction()
            fragmentManager.findFragmentByTag(tag)?.let { transaction.remove(it) }
            newInstance().show(transaction, tag)
        }
    }
}
