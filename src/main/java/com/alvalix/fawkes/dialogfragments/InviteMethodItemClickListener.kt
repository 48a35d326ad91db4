/*
 * Turns a tap on a list row into an invite choice. The phone number for that row goes to the
 * parent fragment, and then the dialog closes.
 */
package com.alvalix.fawkes.dialogfragments

import android.view.View
import android.widget.AdapterView

import com.alvalix.fawkes.fragments.ContactsListFragment

class InviteMethodItemClickListener(val fragment : InviteMethodDialogFragment) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position indexes phoneNumbers directly.
        val phoneNumber = fragment.phoneNumbers[position]
        // Only a ContactsListFragment parent receives the number. With any other parent, or none,
        // the tap just dismisses the dialog.
        when (val parentFragment = fragment.parentFragment) {
            is ContactsListFragment -> parentFragment.onInviteMethodSelected(phoneNumber)
        }
        fragment.dismiss()
    }
}
