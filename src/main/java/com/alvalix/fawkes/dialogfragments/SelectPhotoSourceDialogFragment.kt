/*
 * Builds a photo source menu whose web and remove rows are switched on or off by two boolean
 * arguments that newInstance stores and onCreateView reads back. show replaces any copy already
 * under the same tag. onCreateView then sets the row texts, hides the rows the arguments turn off,
 * and gives each row a click listener object that holds this fragment. The host is found through
 * selectPhotoSourceDialogFragmentListener, which checks the parent fragment before the activity
 * each time it is read.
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
import com.alvalix.fawkes.databinding.FragmentSelectPhotoSourceBinding

/**
 * Asks where a photo comes from: the web, the camera or the device's images, or removes the
 * current one. The web and remove rows can be left out. Each row calls the host's
 * [SelectPhotoSourceDialogFragmentListener] through the SelectPhotoSource*Listener classes.
 */
class SelectPhotoSourceDialogFragment : DialogFragment() {

    interface SelectPhotoSourceDialogFragmentListener {
        fun onSelectPhotoFromWebSelected()
        fun onSelectPhotoFromCameraSelected()
        fun onSelectPhotoFromLocalImagesSelected()
        fun onRemovePhotoSelected()
    }

    /**
     * Assigned in onCreateView; it is lateinit, so reading it before the view is created throws.
     */
    lateinit var binding: FragmentSelectPhotoSourceBinding

    /** Throws if neither the parent fragment nor the activity implements the listener. */
    val selectPhotoSourceDialogFragmentListener: SelectPhotoSourceDialogFragmentListener
        get() = parentFragment as? SelectPhotoSourceDialogFragmentListener
                ?: activity as? SelectPhotoSourceDialogFragmentListener
                ?: throw IllegalStateException("The host must implement SelectPhotoSourceDialogFragmentListener")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSelectPhotoSourceBinding.inflate(inflater, container, false)
        // A fragment with no arguments reads from an empty Bundle, so both flags fall back to true
        // and every row is shown.
        val args = arguments ?: Bundle()
        val showWeb = args.getBoolean(Constants.EXTRA_SHOW_SELECT_FROM_WEB_OPTION, true)
        val showRemove = args.getBoolean(Constants.EXTRA_SHOW_REMOVE_IMAGE_OPTION, true)

        // title is nullable in the binding, so the safe call leaves the text unset when the
        // inflated layout has no such view.
        binding.title?.setText(R.string.update_picture_select)
        binding.dialogItemSelectPhotoSourceWeb.setText(R.string.select_photo_source_web)
        binding.dialogItemSelectPhotoSourceCamera.setText(R.string.select_image_source_take_photo)
        binding.dialogItemSelectPhotoSourceLocal.setText(R.string.select_image_source_gallery)
        binding.dialogItemSelectPhotoSourceRemove.setText(R.string.select_photo_source_remove)

        // Hiding the web option hides both its container and its row, and GONE also frees their
        // space. For example, newInstance(false, true) leaves the camera, device images and remove
        // rows.
        binding.layoutImageFromWeb.visibility = if (showWeb) View.VISIBLE else View.GONE
        binding.dialogItemSelectPhotoSourceWeb.visibility = if (showWeb) View.VISIBLE else View.GONE
        binding.dialogItemSelectPhotoSourceRemove.visibility = if (showRemove) View.VISIBLE else View.GONE

        // Each row gets its own listener object built with this fragment. A row set to GONE keeps
        // its listener but cannot be tapped.
        binding.dialogItemSelectPhotoSourceWeb.setOnClickListener(SelectPhotoSourceWebListener(this))
        binding.dialogItemSelectPhotoSourceCamera.setOnClickListener(SelectPhotoSourceCameraListener(this))
        binding.dialogItemSelectPhotoSourceLocal.setOnClickListener(SelectPhotoSourceLocalImagesListener(this))
        binding.dialogItemSelectPhotoSourceRemove.setOnClickListener(SelectPhotoSourceRemoveListener(this))
        return binding.root
    }

    companion object {
        fun newInstance(showSelectFromWebOption: Boolean, showRemoveImageOption: Boolean): SelectPhotoSourceDialogFragment {
            val fragment = SelectPhotoSourceDialogFragment()
            val args = Bundle()
            args.putBoolean(Constants.EXTRA_SHOW_SELECT_FROM_WEB_OPTION, showSelectFromWebOption)
            args.putBoolean(Constants.EXTRA_SHOW_REMOVE_IMAGE_OPTION, showRemoveImageOption)
            fragment.arguments = args
            return fragment
        }

        /**
         * Both flags default to true, so show(fragmentManager) offers every row. The fragment
         * found under this tag is removed in the same transaction that adds the new one, so the
         * new dialog replaces it.
         */
        fun show(fragmentManager: FragmentManager, showSelectFromWebOption: Boolean = true, showRemoveImageOption: Boolean = true) {
            val tag = Constants.TAG_FRAGMENT_SELECT_PHOTO_SOURCE
            val transaction = fragmentManager.beginTransaction()
            fragmentManager.findFragmentByTag(tag)?.let { transaction.remove(it) }
            newInstance(showSelectFromWebOption, showRemoveImageOption).show(transaction, tag)
        }
    }
}
