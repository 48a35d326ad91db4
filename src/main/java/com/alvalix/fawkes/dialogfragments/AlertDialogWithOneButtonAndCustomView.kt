/*
 * Fills a bound layout with a title, a message and a button label, each read from string arguments
 * that newInstance packs. The show helper swaps any dialog under the shared tag for a new one in a
 * single transaction. The binding exists only from onCreateView on.
 */
package com.alvalix.fawkes.dialogfragments

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.databinding.FragmentAlertDialogWithOneButtonAndCustomViewBinding

/**
 * A title, a message and one button that closes the dialog. The texts come from the arguments.
 */
class AlertDialogWithOneButtonAndCustomView : DialogFragment() {

    /**
     * Set in onCreateView; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentAlertDialogWithOneButtonAndCustomViewBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentAlertDialogWithOneButtonAndCustomViewBinding.inflate(inflater, container, false)
        // With no arguments an empty bundle is used, so each getString gives null and the views
        // show no text.
        val args = arguments ?: Bundle()
        binding.alertDialogTitle.text = args.getString(Constants.EXTRA_DIALOG_TITLE)
        binding.alertDialogMessage.text = args.getString(Constants.EXTRA_DIALOG_MESSAGE)
        binding.btnAlertDialogButton.text = args.getString(Constants.EXTRA_DIALOG_BUTTON_ONE_TEXT)
        binding.btnAlertDialogButton.setOnClickListener(AlertDialogWithOneButtonDismissListener(this))
        return binding.root
    }

    companion object {
        /**
         * The texts travel in the arguments bundle, so the platform hands them back if it
         * recreates the fragment.
         */
        fun newInstance(message: String, title: String, buttonText: String): AlertDialogWithOneButtonAndCustomView {
            val fragment = AlertDialogWithOneButtonAndCustomView()
            val args = Bundle()
            args.putString(Constants.EXTRA_DIALOG_MESSAGE, message)
            args.putString(Constants.EXTRA_DIALOG_TITLE, title)
            args.putString(Constants.EXTRA_DIALOG_BUTTON_ONE_TEXT, buttonText)
            fragment.arguments = args
            return fragment
        }

        /**
         * Replaces any alert already shown under the same tag.
         */
        fun show(fragmentManager: FragmentManager, message: String, title: String, buttonText: String) {
            val tag = Constants.TAG_FRAGMENT_ALERT_DIALOG_WITH_ONE_BUTTON
            val transaction = fragmentManager.beginTransaction()
            // The removal is queued on the same transaction that show commits, so the old dialog
            // goes and the new one arrives in one commit.
            fragmentManager.findFragmentByTag(tag)?.let { transaction.remove(it) }
            newInstance(message, title, buttonText).show(transaction, tag)
        }
    }
}
