/*
 * Shows two actions, change date and remove date, and passes the tapped one to a host found
 * through a nullable listener getter that checks the parent fragment first and then the activity.
 * show removes any dialog under the same tag before adding a fresh one. onCreateView labels both
 * rows and gives each a click handler that reports the choice and then dismisses.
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
import com.alvalix.fawkes.databinding.FragmentDialogSelectWhenSometimeBetweenActionsBinding

/**
 * The actions of the when screens' overflow: change the date or remove it. Each row calls the
 * host's [SelectWhenSometimeBetweenActionsDialogFragmentListener] and closes the dialog.
 */
class SelectWhenSometimeBetweenActionsDialogFragment : DialogFragment() {

    interface SelectWhenSometimeBetweenActionsDialogFragmentListener {
        fun onChangeDate()
        fun onRemoveDate()
    }

    lateinit var binding: FragmentDialogSelectWhenSometimeBetweenActionsBinding

    /**
     * Read on every tap rather than cached, so it follows the host the fragment is attached to at
     * that moment. It is null when neither host implements the interface.
     */
    val selectWhenSometimeBetweenActionsDialogFragmentListener: SelectWhenSometimeBetweenActionsDialogFragmentListener?
        get() = parentFragment as? SelectWhenSometimeBetweenActionsDialogFragmentListener
                ?: activity as? SelectWhenSometimeBetweenActionsDialogFragmentListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentDialogSelectWhenSometimeBetweenActionsBinding.inflate(inflater, container, false)
        binding.fragmentDialogSelectWhenChangeDate.setText(R.string.select_when_change_date)
        binding.fragmentDialogSelectWhenRemoveDate.setText(R.string.select_when_remove_date)
        // With no listener the safe call does nothing, so the tap only closes the dialog and the
        // choice is lost.
        binding.fragmentDialogSelectWhenChangeDate.setOnClickListener {
            selectWhenSometimeBetweenActionsDialogFragmentListener?.onChangeDate()
            dismiss()
        }
        binding.fragmentDialogSelectWhenRemoveDate.setOnClickListener {
            selectWhenSometimeBetweenActionsDialogFragmentListener?.onRemoveDate()
            dismiss()
        }
        return binding.root
    }

    companion object {
        fun newInstance(): SelectWhenSometimeBetweenActionsDialogFragment {
            val fragment = SelectWhenSometimeBetweenActionsDialogFragment()
            fragment.arguments = Bundle()
            return fragment
        }

        /**
         * Removing the tagged fragment and showing the new one share one transaction, so the old
         * dialog goes before the new one appears.
         */
        fun show(fragmentManager: FragmentManager) {
            val tag = Constants.TAG_FRAGMENT_SELECT_WHEN_SOMETIME_BETWEEN_ACTIONS
            val transaction = fragmentManager.beginTransaction()
            fragmentManager.findFragmentByTag(tag)?.let { transaction.remove(it) }
            newInstance().show(transaction, tag)
        }
    }
}
