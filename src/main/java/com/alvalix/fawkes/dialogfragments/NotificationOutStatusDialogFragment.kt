/*
 * Inflates a layout with a title, a message and two buttons, and delegates each button's click to
 * a separate handler object built with this fragment. Unlike the other dialogs here, the host
 * listener getter is not nullable, so reading it when no host implements the interface throws.
 * show removes any earlier dialog under its tag and adds the new one in a single transaction.
 * newInstance only sets an empty arguments bundle, because the dialog takes no input.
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
import com.alvalix.fawkes.databinding.FragmentDialogNotificationOutStatusBinding

/**
 * Shown after the user answers OUT: offers to open the plan's notification settings through the
 * host's [OpenNotificationSettingsListener], or to just close.
 */
class NotificationOutStatusDialogFragment : DialogFragment() {

    interface OpenNotificationSettingsListener {
        fun onOpenNotificationSettings()
    }

    lateinit var binding: FragmentDialogNotificationOutStatusBinding

    /** Throws if neither the parent fragment nor the activity implements the listener. */
    val openNotificationSettingsListener: OpenNotificationSettingsListener
        get() = parentFragment as? OpenNotificationSettingsListener
                ?: activity as? OpenNotificationSettingsListener
                ?: throw IllegalStateException("The host must implement OpenNotificationSettingsListener")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentDialogNotificationOutStatusBinding.inflate(inflater, container, false)
        binding.notificationOutStatusTitle.setText(R.string.notification_out_status_title)
        binding.notificationOutStatusMessage.setText(R.string.notification_out_status_message)
        binding.btnOpenNotificationSettings.setText(R.string.notification_out_status_open_settings)
        binding.btnNotificationOutStatusDismiss.setText(R.string.notification_out_status_dismiss)
        // Both handlers are built with this fragment. The getter above is resolved only when
        // something reads it, not here while the view is built, so a missing host does not fail at
        // this point.
        binding.btnOpenNotificationSettings.setOnClickListener(NotificationOutStatusOpenSettingsListener(this))
        binding.btnNotificationOutStatusDismiss.setOnClickListener(NotificationOutStatusDismissListener(this))
        return binding.root
    }

    companion object {
        fun newInstance(): NotificationOutStatusDialogFragment {
            val fragment = NotificationOutStatusDialogFragment()
            fragment.arguments = Bundle()
            return fragment
        }

        fun show(fragmentManager: FragmentManager) {
            val tag = Constants.TAG_FRAGMENT_NOTIFICATION_OUT_STATUS
            val transaction = fragmentManager.beginTransaction()
            fragmentManager.findFragmentByTag(tag)?.let { transaction.remove(it) }
            newInstance().show(transaction, tag)
        }
    }
}
