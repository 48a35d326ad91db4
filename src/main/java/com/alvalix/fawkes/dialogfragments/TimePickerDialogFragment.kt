/*
 * Wraps the platform time dialog. newInstance or show stores an action id and, optionally, a start
 * time; onCreateDialog reads them back to open the picker; onTimeSet turns the pick into a
 * Calendar for the host. The listener getter is nullable, so if neither the parent fragment nor
 * the activity implements it, the pick is dropped.
 */
package com.alvalix.fawkes.dialogfragments

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.text.format.DateFormat
import android.widget.TimePicker

import com.alvalix.fawkes.core.Constants

import java.util.Calendar

/**
 * The platform time picker. It opens on the given time (now when none is given) and reports the
 * picked hour and minute, on today's date with seconds cleared, to the host's
 * [TimePickerDialogFragmentListener] with the caller's action id.
 */
class TimePickerDialogFragment : DialogFragment(), TimePickerDialog.OnTimeSetListener {

    interface TimePickerDialogFragmentListener {
        fun onTimeSelected(time: Calendar, actionId: Int)
    }

    val timePickerDialogFragmentListener: TimePickerDialogFragmentListener?
        get() = parentFragment as? TimePickerDialogFragmentListener
                ?: activity as? TimePickerDialogFragmentListener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments ?: Bundle()
        val now = Calendar.getInstance()
        // A value missing from the Bundle reads as UNSET and falls back to the clock. Because
        // newInstance stores both values or neither, hour and minute come either both from the
        // arguments or both from now.
        val hourOfDay = args.getInt(Constants.EXTRA_HOUR_OF_DAY, UNSET).takeIf { it != UNSET } ?: now[Calendar.HOUR_OF_DAY]
        val minute = args.getInt(Constants.EXTRA_MINUTE, UNSET).takeIf { it != UNSET } ?: now[Calendar.MINUTE]
        val context = requireContext()
        // The clock style follows the device's 24-hour setting.
        return TimePickerDialog(context, this, hourOfDay, minute, DateFormat.is24HourFormat(context))
    }

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        // The date comes from the moment of the pick, in the default time zone. For example,
        // picking 14:30 at 09:12:45.123 gives today at 14:30:00.000.
        val time = Calendar.getInstance()
        time[Calendar.HOUR_OF_DAY] = hourOfDay
        time[Calendar.MINUTE] = minute
        time[Calendar.SECOND] = 0
        time[Calendar.MILLISECOND] = 0
        // The action id comes back as 0 when arguments are null or lack the key.
        timePickerDialogFragmentListener?.onTimeSelected(time, arguments?.getInt(Constants.EXTRA_ACTION_ID) ?: 0)
    }

    companion object {
        private const val UNSET = -1

        /**
         * hourOfDay is 0 to 23. Leaving out either value opens on the current time.
         */
        fun newInstance(actionId: Int, hourOfDay: Int = UNSET, minute: Int = UNSET): TimePickerDialogFragment {
            val fragment = TimePickerDialogFragment()
            val args = Bundle()
            args.putInt(Constants.EXTRA_ACTION_ID, actionId)
            // Only a full pair is stored. For example, newInstance(3, 14) leaves minute as UNSET,
            // so neither value is put and the picker opens on the current time.
            if (hourOfDay != UNSET && minute != UNSET) {
                args.putInt(Constants.EXTRA_HOUR_OF_DAY, hourOfDay)
                args.putInt(Constants.EXTRA_MINUTE, minute)
            }
            fragment.arguments = args
            return fragment
        }

        fun show(fragmentManager: FragmentManager, actionId: Int, hourOfDay: Int = UNSET, minute: Int = UNSET) {
            val tag = Constants.TAG_FRAGMENT_TIME_PICKER
            val transaction = fragmentManager.beginTransaction()
            fragmentManager.findFragmentByTag(tag)?.let { transaction.remove(it) }
            newInstance(actionId, hourOfDay, minute).show(transaction, tag)
        }
    }
}
