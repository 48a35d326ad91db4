package com.alvalix.fawkes.dialogfragments

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alvalix.fawkes.R
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.databinding.FragmentChangeOrDeleteLocationBinding

/**
 * Two rows for a plan's place: change it or remove it. The host (parent fragment, else activity)
 * implements [ChangeOrDeleteLocationListener].
 */
class ChangeOrRemoveLocationDialogFragment : DialogFragment() {

    interface ChangeOrDeleteLocationListener {
        fun changeLocation()
        fun deleteLocation()
    }

    lateinit var binding: FragmentChangeOrDeleteLocationBinding

    /** Throws if neither the parent fragment nor the activity implements the listener. */
    val changeOrDeleteLocationListener: ChangeOrDeleteLocationListener
        get() = parentFragment as? ChangeOrDeleteLocationListener
                ?: activity as? ChangeOrDeleteLocationListener
                ?: throw IllegalStateException("The host must implement ChangeOrDeleteLocationListener")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentChangeOrDeleteLocationBinding.inflate(inflater, container, false)
        binding.fragmentChangeOrDeleteLocationChange.setText(R.string.change_location)
        binding.fragmentChangeOrDeleteLocationDelete.setText(R.string.remove_location)
        val change = ChangeOrRemoveLocationChangeListener(this)
        val delete = ChangeOrRemoveLocationDeleteListener(this)
        // The listeners close the dialog through the companion, looking in this dialog's child
        // manager, where the dialog itself is not; so the dialog also closes itself here.
        binding.fragmentChangeOrDeleteLocationChange.setOnClickListener {
            change.onClick(it)
            dismissIfStillAdded()
        }
        binding.fragmentChangeOrDeleteLocationDelete.setOnClickListener {
            delete.onClick(it)
            dismissIfStillAdded()
        }
        return binding.root
    }

    private fun dismissIfStillAdded() {
        if (isAdded && !isRemoving) {
            dismissAllowingStateLoss()
        }
    }

    companion object {
        fun newInstance(): ChangeOrRemoveLocationDialogFragment {
            val fragment = ChangeOrRemoveLocationDialogFragment()
            fragment.arguments = Bundle()
            return fragment
        }

        fun show(fragmentManager: FragmentManager) {
            val tag = Constants.TAG_FRAGMENT_CHANGE_OR_REMOVE_LOCATION
            val transaction = fragmentManager.beginTransaction()
            fragmentManager.findFragmentByTag(tag)?.let { transaction.remove(it) }
            newInstance().show(transaction, tag)
        }

        /**
         * Closes the dialog shown in this manager, if there is one.
         */
        fun dismiss(fragmentManager: FragmentManager) {
            (fragmentManager.findFragmentByTag(Constants.TAG_FRAGMENT_CHANGE_OR_REMOVE_LOCATION) as? DialogFragment)
                    ?.dismissAllowingStateLoss()
        }
    }
}
