/*
 * Shows a cancelable alert dialog with a title from a string resource and a message made of
 * APP_PREFIX plus a hard-coded version string. Callers use show(), which creates the fragment
 * through newInstance() and then opens it in a transaction. That transaction first removes any
 * fragment already added under the same tag, so a repeated call replaces the earlier dialog
 * instead of stacking a second one. onStart and onStop report the dialog's start and stop to the
 * New Relic ApplicationStateMonitor.
 */
package com.alvalix.fawkes.dialogfragments

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v7.app.AlertDialog

import com.alvalix.fawkes.R
import com.alvalix.fawkes.core.Constants
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.background.ApplicationStateMonitor
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace

@Instrumented
class AppVersionNameDialogFragment : DialogFragment(), TraceFieldInterface {

    private val APP_PREFIX = "v"

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        // activity!! requires the fragment to be attached when the dialog is built, because the
        // title string is read from the activity.
        builder.setTitle(activity!!.getString(R.string.dialog_title_app_version_name))
                .setMessage(APP_PREFIX + "4.2.2")
                .setCancelable(true)
        return builder.create()
    }

    // Trace hook of the instrumentation interface; no trace is kept
    override fun _nr_setTrace(trace: Trace?) {
    }

    override fun onStart() {
        super.onStart()

        ApplicationStateMonitor.getInstance().activityStarted()
    }

    override fun onStop() {
        super.onStop()

        ApplicationStateMonitor.getInstance().activityStopped()
    }

    companion object {
        fun newInstance() : AppVersionNameDialogFragment {
            val fragment = AppVersionNameDialogFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

        fun show(childFragmentManager: FragmentManager) {
            val dialogFragment = AppVersionNameDialogFragment.newInstance()
            val transaction = buildAddDialogFragmentFragmentTransaction(childFragmentManager, Constants.TAG_FRAGMENT_APP_VERSION_NAME)
            dialogFragment.show(transaction, Constants.TAG_FRAGMENT_APP_VERSION_NAME)
        }

        /**
         * Starts a transaction that removes any fragment already under the tag.
         * DialogFragment.show then adds the new dialog in this same transaction and commits it, so
         * the removal and the add happen together.
         */
        private fun buildAddDialogFragmentFragmentTransaction(fragmentManager: FragmentManager, tag: String) : FragmentTransaction {
            val transaction = fragmentManager.beginTransaction()
            val prev = fragmentManager.findFragmentByTag(tag)
            if (prev != null) {
                transaction.remove(prev)
            }
            return transaction
        }
    }
}
