package com.alvalix.fawkes.dialogfragments

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import com.alvalix.fawkes.R
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.databinding.FragmentDialogInviteMethodBinding

/**
 * Lists a contact's phone numbers so the user picks the one the invite goes to. A tap is handled
 * by [InviteMethodItemClickListener], which passes the number to the contacts list and closes the
 * dialog. The caller shows it under Constants.TAG_FRAGMENT_INVITE_METHOD.
 */
class InviteMethodDialogFragment : DialogFragment() {

    lateinit var binding: FragmentDialogInviteMethodBinding

    /** The numbers in list order; the item position indexes this list. */
    val phoneNumbers: List<String>
        get() = arguments?.getStringArrayList(Constants.EXTRA_PHONE_NUMBERS) ?: emptyList<String>()

    val contactName: String
        get() = arguments?.getString(Constants.EXTRA_USER_NAME) ?: Constants.EMPTY_STRING

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentDialogInviteMethodBinding.inflate(inflater, container, false)
        binding.inviteMethodTitle.text = getString(R.string.invite_method_title, contactName)
        binding.inviteMethodList.adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1, phoneNumbers)
        binding.inviteMethodList.onItemClickListener = InviteMethodItemClickListener(this)
        return binding.root
    }

    companion object {
        fun newInstance(numbers: List<String>, contactName: String): InviteMethodDialogFragment {
            val fragment = InviteMethodDialogFragment()
            val args = Bundle()
            args.putStringArrayList(Constants.EXTRA_PHONE_NUMBERS, ArrayList(numbers))
            args.putString(Constants.EXTRA_USER_NAME, contactName)
            fragment.arguments = args
            return fragment
        }
    }
}
