/*
 * Reads optional blocked-user ids and names from its arguments, builds the warning text from the
 * names and hands the ids back unchanged through the chosen button. The ids and names are stored
 * under private keys that only newInstance writes and onCreateDialog reads, and a null list simply
 * leaves its key out. show removes any earlier copy under the same tag before showing the new one,
 * in one transaction, and the host is found through the parent fragment first, then the activity.
 */
package com.alvalix.fawkes.dialogfragments

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AlertDialog

import com.alvalix.fawkes.R
import com.alvalix.fawkes.core.Constants

/**
 * Warns that users the current user blocked are in the plan. Staying passes their ids to
 * [EnterPlanWithBlockedUserDialogFragmentListener.onEnterPlan] (so the warning is not shown again
 * for them); leaving calls onLeavePlan. Without ids the warning names nobody and onEnterPlan gets
 * null.
 */
class EnterPlanWithBlockedUserDialogFragment : DialogFragment() {

    interface EnterPlanWithBlockedUserDialogFragmentListener {
        fun onEnterPlan(whitelistedUserList: MutableList<Long>?)
        fun onLeavePlan()
    }

    val enterPlanWithBlockedUserDialogFragmentListener: EnterPlanWithBlockedUserDialogFragmentListener?
        get() = parentFragment as? EnterPlanWithBlockedUserDialogFragmentListener
                ?: activity as? EnterPlanWithBlockedUserDialogFragmentListener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments ?: Bundle()
        // A missing array yields null, which is what onEnterPlan then receives; otherwise it gets
        // a new mutable list copied from the array.
        val userIds: MutableList<Long>? = args.getLongArray(KEY_USER_IDS)?.toMutableList()
        val userNames = args.getStringArrayList(KEY_USER_NAMES)

        // Null and empty both pick the generic text; with two names such as A and B the format
        // argument becomes "A, B".
        val message = if (userNames.isNullOrEmpty()) {
            getString(R.string.blocked_user_in_plan_message_no_names)
        } else {
            getString(R.string.blocked_user_in_plan_message, userNames.joinToString(", "))
        }

        // Back and outside taps cannot close it, so the dialog ends only through one of its two
        // buttons, and either button does nothing beyond closing when no host implements the
        // listener.
        isCancelable = false
        return AlertDialog.Builder(requireContext())
                .setTitle(R.string.blocked_user_in_plan_title)
                .setMessage(message)
                .setPositiveButton(R.string.blocked_user_in_plan_enter) { _, _ ->
                    enterPlanWithBlockedUserDialogFragmentListener?.onEnterPlan(userIds)
                }
                .setNegativeButton(R.string.blocked_user_in_plan_leave) { _, _ ->
                    enterPlanWithBlockedUserDialogFragmentListener?.onLeavePlan()
                }
                .create()
    }

    companion object {
        private const val KEY_USER_IDS = "com.alvalix.fawkes.EXTRA_BLOCKED_USER_IDS"
        private const val KEY_USER_NAMES = "com.alvalix.fawkes.EXTRA_BLOCKED_USER_NAMES"

        fun newInstance(userIds: List<Long>?, userNames: List<String>?): EnterPlanWithBlockedUserDialogFragment {
            val fragment = EnterPlanWithBlockedUserDialogFragment()
            val args = Bundle()
            userIds?.let { args.putLongArray(KEY_USER_IDS, it.toLongArray()) }
            userNames?.let { args.putStringArrayList(KEY_USER_NAMES, ArrayList(it)) }
            fragment.arguments = args
            return fragment
        }

        fun show(fragmentManager: FragmentManager, userIds: List<Long>? = null, userNames: List<String>? = null) {
            val tag = Constants.TAG_FRAGMENT_ENTER_PLAN_WITH_BLOCKED_USER
            val transaction = fragmentManager.beginTransaction()
            fragmentManager.findFragmentByTag(tag)?.let { transaction.remove(it) }
            newInstance(userIds, userNames).show(transaction, tag)
        }
    }
}
