/*
 * Inflates a list of seven action rows, shows either the leave or the delete row based on an
 * isCreator flag from the arguments, and routes each click through act to one listener method. The
 * flag is written by newInstance and read once when the view is built. show replaces any earlier
 * copy under the event-actions tag in a single transaction. The listener is resolved on each
 * click, parent fragment before activity, so a host re-created after a configuration change is
 * still reached.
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
import com.alvalix.fawkes.databinding.FragmentDialogEventActionsBinding

/**
 * The overflow actions of a plan. The creator gets "delete", everyone else "leave"; the other rows
 * are the same for all. Each row calls the host's [EventActionsDialogFragmentListener] and closes
 * the dialog.
 */
class EventActionsDialogFragment : DialogFragment() {

    interface EventActionsDialogFragmentListener {
        fun onLaunchNotificationSettings()
        fun onUpdatePicture()
        fun onRenameEvent()
        fun onInvitePeople()
        fun onReport()
        fun onLeaveEvent()
        fun onDeleteEvent()
    }

    lateinit var binding: FragmentDialogEventActionsBinding

    val eventActionsDialogFragmentListener: EventActionsDialogFragmentListener?
        get() = parentFragment as? EventActionsDialogFragmentListener
                ?: activity as? EventActionsDialogFragmentListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentDialogEventActionsBinding.inflate(inflater, container, false)
        // Missing arguments count as not the creator, so Leave is shown and Delete hidden.
        val isCreator = arguments?.getBoolean(KEY_IS_CREATOR) ?: false

        binding.fragmentDialogEventActionsNotificationSettings.setText(R.string.event_actions_notification_settings)
        binding.fragmentDialogEventActionsUpdatePicture.setText(R.string.update_picture_select)
        binding.fragmentDialogEventActionsRename.setText(R.string.event_actions_rename)
        binding.fragmentDialogEventActionsInvitePeople.setText(R.string.event_actions_invite_people)
        binding.fragmentDialogEventReport.setText(R.string.event_actions_report)
        binding.fragmentDialogEventActionsLeave.setText(R.string.event_actions_leave)
        binding.fragmentDialogEventActionsDelete.setText(R.string.event_actions_delete)

        // The two lines are exact opposites, so exactly one of Leave and Delete is visible: Delete
        // for a creator, Leave for anyone else.
        binding.fragmentDialogEventActionsLeave.visibility = if (isCreator) View.GONE else View.VISIBLE
        binding.fragmentDialogEventActionsDelete.visibility = if (isCreator) View.VISIBLE else View.GONE

        binding.fragmentDialogEventActionsNotificationSettings.setOnClickListener {
            act { it.onLaunchNotificationSettings() }
        }
        binding.fragmentDialogEventActionsUpdatePicture.setOnClickListener { act { it.onUpdatePicture() } }
        binding.fragmentDialogEventActionsRename.setOnClickListener { act { it.onRenameEvent() } }
        binding.fragmentDialogEventActionsInvitePeople.setOnClickListener { act { it.onInvitePeople() } }
        binding.fragmentDialogEventReport.setOnClickListener { act { it.onReport() } }
        binding.fragmentDialogEventActionsLeave.setOnClickListener { act { it.onLeaveEvent() } }
        binding.fragmentDialogEventActionsDelete.setOnClickListener { act { it.onDeleteEvent() } }
        return binding.root
    }

    /**
     * The listener is called first, then the dialog closes, as in the other dialogs here.
     */
    private fun act(action: (EventActionsDialogFragmentListener) -> Unit) {
        // let runs the action only when a host implements the listener; dismiss runs either way,
        // so a click with no host just closes the dialog.
        eventActionsDialogFragmentListener?.let(action)
        dismiss()
    }

    companion object {
        private const val KEY_IS_CREATOR = "com.alvalix.fawkes.EXTRA_IS_CREATOR"

        fun newInstance(isCreator: Boolean): EventActionsDialogFragment {
            val fragment = EventActionsDialogFragment()
            val args = Bundle()
            args.putBoolean(KEY_IS_CREATOR, isCreator)
            fragment.arguments = args
            return fragment
        }

        fun show(fragmentManager: FragmentManager, isCreator: Boolean) {
            val tag = Constants.TAG_FRAGMENT_EVENT_ACTIONS
            val transaction = fragmentManager.beginTransaction()
            fragmentManager.findFragmentByTag(tag)?.let { transaction.remove(it) }
            // Removing the old fragment and adding the new one in the same transaction keeps at
            // most one actions dialog under this tag once it commits, even if show is called twice
            // quickly.
            newInstance(isCreator).show(transaction, tag)
        }
    }
}
