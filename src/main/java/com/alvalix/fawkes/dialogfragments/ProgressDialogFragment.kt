package com.alvalix.fawkes.dialogfragments

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager

import com.alvalix.fawkes.core.Constants

/**
 * A spinner with a message that the user cannot cancel; the caller closes it with [dismiss] when
 * its work ends. Only one is kept per fragment manager.
 */
class ProgressDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = ProgressDialog(requireContext())
        dialog.isIndeterminate = true
        dialog.setMessage(arguments?.getString(Constants.EXTRA_MESSAGE))
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    companion object {
        fun newInstance(message: String): ProgressDialogFragment {
            val fragment = ProgressDialogFragment()
            val args = Bundle()
            args.putString(Constants.EXTRA_MESSAGE, message)
            fragment.arguments = args
            return fragment
        }

        /**
         * Replaces any progress dialog already shown in this manager. The transaction allows state
         * loss, because progress is often shown from a stream callback.
         */
        fun show(fragmentManager: FragmentManager, message: String) {
            val tag = Constants.TAG_FRAGMENT_PROGRESS
            val transaction = fragmentManager.beginTransaction()
            fragmentManager.findFragmentByTag(tag)?.let { transaction.remove(it) }
            transaction.add(newInstance(message), tag)
            transaction.commitAllowingStateLoss()
        }

        /**
         * Closes the progress dialog of this manager, if there is one. Pending transactions run
         * first, so a dialog whose show has not been applied yet is found too.
         */
        fun dismiss(fragmentManager: FragmentManager) {
            try {
                fragmentManager.executePendingTransactions()
            } catch (e: IllegalStateException) {
                // Already inside a transaction; look up what is applied so far.
            }
            (fragmentManager.findFragmentByTag(Constants.TAG_FRAGMENT_PROGRESS) as? DialogFragment)
                    ?.dismissAllowingStateLoss()
        }
    }
}
