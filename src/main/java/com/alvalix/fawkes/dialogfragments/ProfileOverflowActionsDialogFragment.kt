/*
 * Gets its view model by injection in onAttach, binds it to a layout of block, unblock and report
 * rows, and sends each click to one host listener method before closing. Injection happens only
 * when the context is UserProfileActivity. In any other context an error is logged and the view
 * model stays unset, which onCreateView checks before binding it. show removes any earlier copy
 * under its tag and adds the new one in a single transaction.
 */
package com.alvalix.fawkes.dialogfragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.UserProfileActivity
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.databinding.FragmentDialogProfileOverflowActionsBinding
import com.alvalix.fawkes.viewmodels.ThirdPartyUserProfileViewModel

import javax.inject.Inject

import timber.log.Timber

/**
 * The overflow actions of another user's profile: block or unblock (the binding shows the one that
 * fits the injected view model's blockedUser) and report. Each row calls the host's
 * [ProfileOverflowActionsDialogFragmentListener] and closes the dialog.
 */
class ProfileOverflowActionsDialogFragment : DialogFragment() {

    interface ProfileOverflowActionsDialogFragmentListener {
        fun onBlockUser()
        fun onUnblockUser()
        fun onReport()
    }

    /** The profile's scoped view model, set by UserProfileComponent. */
    @Inject
    lateinit var viewModel: ThirdPartyUserProfileViewModel

    lateinit var binding: FragmentDialogProfileOverflowActionsBinding

    val profileOverflowActionsDialogFragmentListener: ProfileOverflowActionsDialogFragmentListener?
        get() = parentFragment as? ProfileOverflowActionsDialogFragmentListener
                ?: activity as? ProfileOverflowActionsDialogFragmentListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The activity's component performs the injection, so the dialog must be attached to a
        // UserProfileActivity for viewModel to be set.
        when (context) {
            is UserProfileActivity -> context.component.inject(this)
            else -> Timber.e("[DAGGER] Don't know how to inject using this: $context")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentDialogProfileOverflowActionsBinding.inflate(inflater, container, false)
        // Reading an unset lateinit would throw, so without injection the binding simply gets no
        // view model.
        if (::viewModel.isInitialized) {
            binding.viewModel = viewModel
        }
        binding.fragmentDialogProfileBlockUser.setText(R.string.profile_actions_block_user)
        binding.fragmentDialogProfileUnblockUser.setText(R.string.profile_actions_unblock_user)
        binding.fragmentDialogProfileReport.setText(R.string.profile_actions_report)

        // All three rows follow the same order: the host listener if there is one, then dismiss,
        // which runs even without a host.
        binding.fragmentDialogProfileBlockUser.setOnClickListener {
            profileOverflowActionsDialogFragmentListener?.onBlockUser()
            dismiss()
        }
        binding.fragmentDialogProfileUnblockUser.setOnClickListener {
            profileOverflowActionsDialogFragmentListener?.onUnblockUser()
            dismiss()
        }
        binding.fragmentDialogProfileReport.setOnClickListener {
            profileOverflowActionsDialogFragmentListener?.onReport()
            dismiss()
        }
        // Applies the view model's values to the rows now rather than on the next frame, so the
        // block or unblock choice is already in place when the view is first shown.
        binding.executePendingBindings()
        return binding.root
    }

    companion object {
        fun newInstance(): ProfileOverflowActionsDialogFragment {
            val fragment = ProfileOverflowActionsDialogFragment()
            fragment.arguments = Bundle()
            return fragment
        }

        fun show(fragmentManager: FragmentManager) {
            val tag = Constants.TAG_FRAGMENT_PROFILE_OVERFLOW_ACTIONS
            val transaction = fragmentManager.beginTransaction()
            fragmentManager.findFragmentByTag(tag)?.let { transaction.remove(it) }
            newInstance().show(transaction, tag)
        }
    }
}
