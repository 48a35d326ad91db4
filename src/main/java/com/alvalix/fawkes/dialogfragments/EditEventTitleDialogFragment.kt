/*
 * Builds an AlertDialog around a text field and reports a non-blank new title to whichever host
 * implements the listener. The companion's show is the entry point: it removes any dialog already
 * under the edit-title tag and adds the new one in the same transaction, so once that commits only
 * one such dialog is attached. The current title travels in the arguments bundle, so it survives
 * re-creation, while the listener is looked up on each access rather than stored.
 */
package com.alvalix.fawkes.dialogfragments

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater

import com.alvalix.fawkes.R
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.databinding.FragmentDialogEditEventTitleBinding

/**
 * Renames a plan. The field opens with the current title; Save hands the trimmed text to the
 * host's [EditEventTitleDialogFragmentListener] unless it is blank, and Cancel does nothing.
 */
class EditEventTitleDialogFragment : DialogFragment() {

    interface EditEventTitleDialogFragmentListener {
        fun onNewTitleEntered(title: String)
    }

    lateinit var binding: FragmentDialogEditEventTitleBinding

    /**
     * Looked up on every access, with the parent fragment checked before the activity; null means
     * no host implements the interface, and Save then does nothing.
     */
    val editEventTitleDialogFragmentListener: EditEventTitleDialogFragmentListener?
        get() = parentFragment as? EditEventTitleDialogFragmentListener
                ?: activity as? EditEventTitleDialogFragmentListener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        binding = FragmentDialogEditEventTitleBinding.inflate(LayoutInflater.from(context))
        val currentTitle = arguments?.getString(Constants.EXTRA_EVENT_TITLE)
        // Only on first creation, so that text restored with the dialog's saved state, which may
        // hold the user's edits, is not reset to the original title.
        if (savedInstanceState == null && currentTitle != null) {
            binding.editTextTitle.setText(currentTitle)
            // Puts the cursor after the last character, for example at offset 6 for a six-letter
            // title.
            binding.editTextTitle.setSelection(currentTitle.length)
        }

        return AlertDialog.Builder(context)
                .setTitle(R.string.edit_event_title_title)
                .setView(binding.root)
                .setPositiveButton(R.string.save) { _, _ ->
                    val title = binding.editTextTitle.text.toString().trim()
                    // Trimming first means input of only spaces becomes empty and is dropped,
                    // while "  Lunch  " arrives as "Lunch".
                    if (title.isNotEmpty()) {
                        editEventTitleDialogFragmentListener?.onNewTitleEntered(title)
                    }
                }
                .setNegativeButton(R.string.cancel, EditEventTitleNoOpClickListener)
                .create()
    }

    companion object {
        fun newInstance(currentTitle: String?): EditEventTitleDialogFragment {
            val fragment = EditEventTitleDialogFragment()
            val args = Bundle()
            args.putString(Constants.EXTRA_EVENT_TITLE, currentTitle)
            fragment.arguments = args
            return fragment
        }

        fun show(fragmentManager: FragmentManager, currentTitle: String?) {
            val tag = Constants.TAG_FRAGMENT_EDIT_EVENT_TITLE
            val transaction = fragmentManager.beginTransaction()
            fragmentManager.findFragmentByTag(tag)?.let { transaction.remove(it) }
            newInstance(currentTitle).show(transaction, tag)
        }
    }
}
