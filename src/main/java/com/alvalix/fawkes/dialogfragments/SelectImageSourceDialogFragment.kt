package com.alvalix.fawkes.dialogfragments

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alvalix.fawkes.R
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.databinding.FragmentSelectImageSourceBinding

/**
 * Asks where a profile picture comes from: the camera or the gallery. The layout binds its two rows
 * to [Handler]; the choice reaches the host's [SelectPictureSourceListener] as an [Action] id.
 */
class SelectImageSourceDialogFragment : DialogFragment() {

    object Action {
        const val ACTION_TAKE_PICTURE = 1
        const val ACTION_SELECT_PICTURE_FROM_GALLERY = 2
    }

    interface SelectPictureSourceListener {
        fun onPictureSourceSelected(actionId: Int)
    }

    lateinit var binding: FragmentSelectImageSourceBinding

    val selectPictureSourceListener: SelectPictureSourceListener?
        get() = parentFragment as? SelectPictureSourceListener
                ?: activity as? SelectPictureSourceListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSelectImageSourceBinding.inflate(inflater, container, false)
        // The layout's rows carry the calendar dialog's names: syncThisPlan is the camera row and
        // syncFuturePlans the gallery row, as the binding wires them.
        binding.syncThisPlan.setText(R.string.select_image_source_take_photo)
        binding.syncFuturePlans.setText(R.string.select_image_source_gallery)
        binding.handler = Handler()
        binding.executePendingBindings()
        return binding.root
    }

    private fun select(actionId: Int) {
        selectPictureSourceListener?.onPictureSourceSelected(actionId)
        dismiss()
    }

    inner class Handler {
        fun onTakePhotoClicked(v: View) {
            select(Action.ACTION_TAKE_PICTURE)
        }

        fun onSelectFromGalleryClicked(v: View) {
            select(Action.ACTION_SELECT_PICTURE_FROM_GALLERY)
        }
    }

    companion object {
        fun newInstance(): SelectImageSourceDialogFragment {
            val fragment = SelectImageSourceDialogFragment()
            fragment.arguments = Bundle()
            return fragment
        }

        fun show(fragmentManager: FragmentManager) {
            val tag = Constants.TAG_FRAGMENT_SELECT_IMAGE_SOURCE
            val transaction = fragmentManager.beginTransaction()
            fragmentManager.findFragmentByTag(tag)?.let { transaction.remove(it) }
            newInstance().show(transaction, tag)
        }
    }
}
