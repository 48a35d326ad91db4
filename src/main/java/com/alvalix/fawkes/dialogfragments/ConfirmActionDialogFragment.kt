/*
 * Builds an AlertDialog entirely from arguments that newInstance writes: an action id, resource
 * ids for the title, the message and both button labels, and an optional bundle that is handed
 * back unchanged. Pressing the positive button looks up the host listener at that moment and
 * passes it the id and the bundle. The negative button has no listener of its own. Each showWith
 * helper pairs one Action with its strings and goes through show, which keeps at most one
 * confirmation under the shared tag by removing the old one in the same transaction. The companion
 * dismiss closes that confirmation again.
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
 * Asks the user to confirm one [Action]. On the positive button the host (parent fragment, else
 * activity) gets [ConfirmActionDialogFragmentListener.onActionConfirmed] with the action id and the
 * pass-through bundle given to show. The negative button only closes the dialog.
 */
class ConfirmActionDialogFragment : DialogFragment() {

    /**
     * Ids run from 1 to 11 and are all distinct, so a host can switch on the value it receives.
     */
    object Action {
        const val ACTION_LEAVE_EVENT = 1
        const val ACTION_DELETE_EVENT = 2
        const val ACTION_LOGOUT = 3
        const val ACTION_UNREGISTER = 4
        const val ACTION_BLOCK_USER = 5
        const val ACTION_UNBLOCK_USER = 6
        const val ACTION_LEAVE_WITH_UNSAVED_CHANGES = 7
        const val ACTION_LEAVE_PROFILE_EDIT = 8
        const val ACTION_DELETE_IDEA = 9
        const val ACTION_MAKE_PLAN = 10
        const val ACTION_OPEN_USER_PROFILE = 11
    }

    /**
     * The bundle is null unless the caller gave one to newInstance.
     */
    interface ConfirmActionDialogFragmentListener {
        fun onActionConfirmed(actionId: Int, passThroughBundle: Bundle?)
    }

    /**
     * Computed on each access, so the lookup at click time finds whichever host is attached then;
     * it is null if neither the parent fragment nor the activity implements the listener.
     */
    val confirmActionDialogFragmentListener: ConfirmActionDialogFragmentListener?
        get() = parentFragment as? ConfirmActionDialogFragmentListener
                ?: activity as? ConfirmActionDialogFragmentListener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without arguments, the action id is 0, there is no title or message, and the buttons
        // fall back to the yes and cancel labels.
        val args = arguments ?: Bundle()
        val actionId = args.getInt(Constants.EXTRA_ACTION_ID)
        val passThroughBundle = args.getBundle(KEY_PASS_THROUGH_BUNDLE)

        val builder = AlertDialog.Builder(requireContext())
        // A resource id of 0 means no title. For example, newInstance(ACTION_LOGOUT, 0, 0,
        // R.string.log_out) shows only the two buttons.
        val title = args.getInt(Constants.EXTRA_RESOURCE_ID_TITLE)
        if (title != 0) {
            builder.setTitle(title)
        }
        val message = args.getInt(Constants.EXTRA_RESOURCE_ID_MESSAGE)
        if (message != 0) {
            builder.setMessage(message)
        }
        // The R.string.yes default applies only when the key is missing, and newInstance always
        // writes it. The click lambda captures the id and bundle that were read when the dialog
        // was built.
        builder.setPositiveButton(args.getInt(Constants.EXTRA_RESOURCE_ID_POSITIVE_BUTTON, R.string.yes)) { _, _ ->
            confirmActionDialogFragmentListener?.onActionConfirmed(actionId, passThroughBundle)
        }
        // A null listener still lets AlertDialog close itself on the click, with no callback.
        builder.setNegativeButton(args.getInt(Constants.EXTRA_RESOURCE_ID_NEGATIVE_BUTTON, R.string.cancel), null)
        return builder.create()
    }

    companion object {
        /**
         * Private, because only newInstance writes this key and only onCreateDialog reads it.
         */
        private const val KEY_PASS_THROUGH_BUNDLE = "com.alvalix.fawkes.EXTRA_PASS_THROUGH_BUNDLE"

        /**
         * positiveButton has no default, so every caller must name a label. Pass 0 as title or
         * message to leave that part out.
         */
        fun newInstance(actionId: Int, title: Int, message: Int, positiveButton: Int,
                        negativeButton: Int = R.string.cancel,
                        passThroughBundle: Bundle? = null): ConfirmActionDialogFragment {
            val fragment = ConfirmActionDialogFragment()
            val args = Bundle()
            args.putInt(Constants.EXTRA_ACTION_ID, actionId)
            args.putInt(Constants.EXTRA_RESOURCE_ID_TITLE, title)
            args.putInt(Constants.EXTRA_RESOURCE_ID_MESSAGE, message)
            args.putInt(Constants.EXTRA_RESOURCE_ID_POSITIVE_BUTTON, positiveButton)
            args.putInt(Constants.EXTRA_RESOURCE_ID_NEGATIVE_BUTTON, negativeButton)
            // A null bundle is stored as null, and getBundle then hands null to the listener.
            args.putBundle(KEY_PASS_THROUGH_BUNDLE, passThroughBundle)
            fragment.arguments = args
            return fragment
        }

        /**
         * Accepts a prepared fragment so a caller can attach a pass-through bundle. Every
         * confirmation shares one tag, so a new one replaces the old.
         */
        fun show(fragmentManager: FragmentManager, fragment: ConfirmActionDialogFragment) {
            val tag = Constants.TAG_FRAGMENT_CONFIRM_ACTION
            val transaction = fragmentManager.beginTransaction()
            fragmentManager.findFragmentByTag(tag)?.let { transaction.remove(it) }
            fragment.show(transaction, tag)
        }

        /**
         * Closes the confirmation shown in this manager, if there is one.
         */
        fun dismiss(fragmentManager: FragmentManager) {
            (fragmentManager.findFragmentByTag(Constants.TAG_FRAGMENT_CONFIRM_ACTION) as? DialogFragment)
                    ?.dismissAllowingStateLoss()
        }

        /**
         * Like the helpers below, this passes only the four required values, so the negative label
         * is cancel and no bundle comes back.
         */
        fun showWithLeaveEventAction(fragmentManager: FragmentManager) =
                show(fragmentManager, newInstance(Action.ACTION_LEAVE_EVENT,
                        R.string.confirm_leave_event_title, R.string.confirm_leave_event_message, R.string.confirm_leave_event_button))

        /**
         * Shares the confirm_delete_button label with showWithDeleteIdeaAction, but reports a
         * different action id.
         */
        fun showWithDeleteEventAction(fragmentManager: FragmentManager) =
                show(fragmentManager, newInstance(Action.ACTION_DELETE_EVENT,
                        R.string.confirm_delete_event_title, R.string.confirm_delete_event_message, R.string.confirm_delete_button))

        /**
         * The log_out string doubles as the positive label.
         */
        fun showWithLogoutAction(fragmentManager: FragmentManager) =
                show(fragmentManager, newInstance(Action.ACTION_LOGOUT,
                        R.string.confirm_logout_title, R.string.confirm_logout_message, R.string.log_out))

        fun showWithUnregisterAction(fragmentManager: FragmentManager) =
                show(fragmentManager, newInstance(Action.ACTION_UNREGISTER,
                        R.string.confirm_unregister_title, R.string.confirm_unregister_message, R.string.confirm_unregister_button))

        fun showWithBlockUserAction(fragmentManager: FragmentManager) =
                show(fragmentManager, newInstance(Action.ACTION_BLOCK_USER,
                        R.string.confirm_block_user_title, R.string.confirm_block_user_message, R.string.confirm_block_user_button))

        fun showWithUnblockUserAction(fragmentManager: FragmentManager) =
                show(fragmentManager, newInstance(Action.ACTION_UNBLOCK_USER,
                        R.string.confirm_unblock_user_title, R.string.confirm_unblock_user_message, R.string.confirm_unblock_user_button))

        fun showWithUnsavedChangesAction(fragmentManager: FragmentManager) =
                show(fragmentManager, newInstance(Action.ACTION_LEAVE_WITH_UNSAVED_CHANGES,
                        R.string.confirm_unsaved_changes_title, R.string.confirm_unsaved_changes_message, R.string.confirm_discard_button))

        /**
         * Uses the same texts as showWithUnsavedChangesAction but reports
         * ACTION_LEAVE_PROFILE_EDIT, so a host can tell the two cases apart by id alone.
         */
        fun showWithQuitProfileEditAction(fragmentManager: FragmentManager) =
                show(fragmentManager, newInstance(Action.ACTION_LEAVE_PROFILE_EDIT,
                        R.string.confirm_unsaved_changes_title, R.string.confirm_unsaved_changes_message, R.string.confirm_discard_button))

        /**
         * Leaving the capture or edit idea screen with entered data; confirms as ACTION_LEAVE_EVENT.
         */
        fun showLeaveEditIdea(fragmentManager: FragmentManager) =
                show(fragmentManager, newInstance(Action.ACTION_LEAVE_EVENT,
                        R.string.confirm_leave_edit_idea_title, R.string.confirm_leave_edit_idea_message, R.string.confirm_discard_button))

        fun showWithDeleteIdeaAction(fragmentManager: FragmentManager) =
                show(fragmentManager, newInstance(Action.ACTION_DELETE_IDEA,
                        R.string.confirm_delete_idea_title, R.string.confirm_delete_idea_message, R.string.confirm_delete_button))

        /**
         * Reports ACTION_MAKE_PLAN to the host when the user confirms.
         */
        fun showWithConfirmMakeIdeaAPlanAction(fragmentManager: FragmentManager) =
                show(fragmentManager, newInstance(Action.ACTION_MAKE_PLAN,
                        R.string.confirm_make_plan_title, R.string.confirm_make_plan_message, R.string.confirm_make_plan_button))

        /**
         * Tells the user the contact is blocked; confirming opens their profile. The bundle
         * (holding Constants.EXTRA_USER_ID) comes back in onActionConfirmed.
         */
        fun showWithOpenUserProfileAction(fragmentManager: FragmentManager, passThroughBundle: Bundle?) =
                show(fragmentManager, newInstance(Action.ACTION_OPEN_USER_PROFILE,
                        R.string.confirm_open_user_profile_title, R.string.confirm_open_user_profile_message,
                        R.string.confirm_open_user_profile_button, passThroughBundle = passThroughBundle))
    }
}
