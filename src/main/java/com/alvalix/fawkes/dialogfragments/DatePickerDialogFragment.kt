/*
 * Opens a DatePickerDialog with this fragment as its callback, starting on the date from the
 * arguments, or on today for any part that is absent. onDateSet builds a Calendar for the chosen
 * day and passes it, together with the stored action id, to the listener it looks up at that
 * moment. newInstance stores the date only when all three parts are given.
 */
package com.alvalix.fawkes.dialogfragments

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.widget.DatePicker

import com.alvalix.fawkes.core.Constants

import java.util.Calendar

/**
 * The platform date picker. It opens on the given day (today when none is given) and reports the
 * picked day, at 00:00:00.000 local time, to the host's [DatePickerDialogFragmentListener] with the
 * caller's action id, so one host can tell several pickers apart.
 */
class DatePickerDialogFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

    interface DatePickerDialogFragmentListener {
        fun onDateSelected(date: Calendar, actionId: Int)
    }

    /**
     * Null when neither the parent fragment nor the activity implements the listener, and the pick
     * is then dropped.
     */
    val datePickerDialogFragmentListener: DatePickerDialogFragmentListener?
        get() = parentFragment as? DatePickerDialogFragmentListener
                ?: activity as? DatePickerDialogFragmentListener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments ?: Bundle()
        val today = Calendar.getInstance()
        // Each part falls back to today on its own. For example, newInstance(5, dayOfMonth = 14,
        // month = 2, year = y) opens on 14 March of y, because Calendar counts months from 0.
        val year = args.getInt(Constants.EXTRA_YEAR, UNSET).takeIf { it != UNSET } ?: today[Calendar.YEAR]
        val month = args.getInt(Constants.EXTRA_MONTH, UNSET).takeIf { it != UNSET } ?: today[Calendar.MONTH]
        val dayOfMonth = args.getInt(Constants.EXTRA_DAY_OF_MONTH, UNSET).takeIf { it != UNSET } ?: today[Calendar.DAY_OF_MONTH]
        return DatePickerDialog(requireContext(), this, year, month, dayOfMonth)
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val date = Calendar.getInstance()
        // clear wipes the current time's fields, and setting hour, minute, second and millisecond
        // to 0 then yields midnight local time on the picked day.
        date.clear()
        date.set(year, month, dayOfMonth, 0, 0, 0)
        date[Calendar.MILLISECOND] = 0
        // With no arguments the listener receives action id 0.
        datePickerDialogFragmentListener?.onDateSelected(date, arguments?.getInt(Constants.EXTRA_ACTION_ID) ?: 0)
    }

    companion object {
        /**
         * Marks a part that was left out; no valid day (1 to 31) or zero-based month (0 to 11) is
         * -1.
         */
        private const val UNSET = -1

        /**
         * month is zero-based, as in [Calendar.MONTH]. Leaving out any of the three opens on today.
         */
        fun newInstance(actionId: Int, dayOfMonth: Int = UNSET, month: Int = UNSET, year: Int = UNSET): DatePickerDialogFragment {
            val fragment = DatePickerDialogFragment()
            val args = Bundle()
            args.putInt(Constants.EXTRA_ACTION_ID, actionId)
            // If any part is UNSET, none is stored. For example, newInstance(3, 10, 4) without a
            // year opens on today's date, not on day 10 of month 4.
            if (dayOfMonth != UNSET && month != UNSET && year != UNSET) {
                args.putInt(Constants.EXTRA_DAY_OF_MONTH, dayOfMonth)
                args.putInt(Constants.EXTRA_MONTH, month)
                args.putInt(Constants.EXTRA_YEAR, year)
            }
            fragment.arguments = args
            return fragment
        }

        fun show(fragmentManager: FragmentManager, actionId: Int, dayOfMonth: Int = UNSET, month: Int = UNSET, year: Int = UNSET) {
            val tag = Constants.TAG_FRAGMENT_DATE_PICKER
            val transaction = fragmentManager.beginTransaction()
            // Removing the old picker and showing the new one happen in one commit, so at most one
            // picker is visible under this tag.
            fragmentManager.findFragmentByTag(tag)?.let { transaction.remove(it) }
            newInstance(actionId, dayOfMonth, month, year).show(transaction, tag)
        }
    }
}
