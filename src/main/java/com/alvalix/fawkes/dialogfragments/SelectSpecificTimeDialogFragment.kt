/*
 * Shows a three-button choice for a plan's time and hands the choice to a host found through
 * onSelectTimeListener, which checks the parent fragment before the activity. show swaps out any
 * copy already under the same tag. onCreateView then labels the buttons and wires them: the pick
 * and cancel buttons get listener objects holding this fragment, and the clear button gets an
 * inline handler.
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
import com.alvalix.fawkes.databinding.FragmentSelectSpecificTimeDialogBinding

/**
 * Offers to set a specific time for a plan (the host opens its time screen through
 * [OnSelectTimeListener.selectTime]), to clear the time ([OnSelectTimeListener.onClearTime]), or to
 * cancel.
 */
class SelectSpecificTimeDialogFragment : DialogFragment() {

    interface OnSelectTimeListener {
        fun selectTime()
        fun onClearTime()
        fun onSelectSpecificTime(epochTimeInSeconds: Long)
    }

    /**
     * Assigned in onCreateView; it is lateinit, so touching it earlier throws.
     */
    lateinit var binding: FragmentSelectSpecificTimeDialogBinding

    /** Throws if neither the parent fragment nor the activity implements the listener. */
    val onSelectTimeListener: OnSelectTimeListener
        get() = parentFragment as? OnSelectTimeListener
                ?: activity as? OnSelectTimeListener
                ?: throw IllegalStateException("The host must implement OnSelectTimeListener")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSelectSpecificTimeDialogBinding.inflate(inflater, container, false)
        binding.selectSpecificTimeTitle.setText(R.string.select_specific_time_title)
        binding.btnSelectSpecificTime.setText(R.string.select_specific_time_pick)
        binding.btnClearTime.setText(R.string.select_specific_time_clear)
        binding.btnSelectSpecificTimeCancel.setText(R.string.cancel)

        binding.btnSelectSpecificTime.setOnClickListener(SelectSpecificTimeSelectListener(this))
        // The host is told before dismiss runs. If no host implements the interface, the getter
        // throws and dismiss is never reached.
        binding.btnClearTime.setOnClickListener {
            onSelectTimeListener.onClearTime()
            dismiss()
        }
        binding.btnSelectSpecificTimeCancel.setOnClickListener(SelectSpecificTimeDismissListener(this))
        return binding.root
    }

    companion object {
        fun newInstance(): SelectSpecificTimeDialogFragment {
            val fragment = SelectSpecificTimeDialogFragment()
            fragment.arguments = Bundle()
            return fragment
        }

        /**
         * Takes no options, so every instance starts with an empty argument Bundle. The earlier
         * dialog found under this tag is removed in the same transaction.
         */
        fun show(fragmentManager: FragmentManager) {
            val tag = Constants.TAG_FRAGMENT_SELECT_TIME
            val transaction = fragmentManager.beginTransaction()
            fragmentManager.findFragmentByTag(tag)?.let { transaction.remove(it) }
            newInstance().show(transaction, tag)
        }
    }
}
