/*
 * Decides which buttons are visible from a Type that is stored by name in the arguments. Each
 * visible choice reports an Action id to the host and then dismisses the dialog, while cancel uses
 * its own dismiss listener. Both type and the listener are computed on every access, from the
 * arguments and from the parent fragment or activity, and nothing is cached in fields.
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
import com.alvalix.fawkes.databinding.FragmentCalendarDialogBinding

/**
 * Offers the calendar choices for a plan. LINK_CALENDAR (calendar sync not set up) offers to link
 * the user's calendar; SYNC_PLAN (sync set up) offers to sync this plan or this and all future
 * plans. The choice goes to the host's [CalendarLinkDialogListener] as an [Action] id.
 */
class CalendarLinkDialogFragment : DialogFragment() {

    /**
     * Written to the arguments as its name and parsed back with valueOf.
     */
    enum class Type {
        LINK_CALENDAR,
        SYNC_PLAN
    }

    /**
     * The link button in LINK_CALENDAR mode sends ACTION_SYNC_MY_CALENDAR; the other two ids come
     * only from SYNC_PLAN mode.
     */
    object Action {
        const val ACTION_SYNC_CURRENT_PLAN = 1
        const val ACTION_SYNC_MY_CALENDAR = 2
        const val ACTION_SYNC_FUTURE_PLAN = 3
    }

    interface CalendarLinkDialogListener {
        fun onCalendarLinkConfirmed(actionId: Int)
    }

    lateinit var binding: FragmentCalendarDialogBinding

    /** The parent fragment if it listens, else the activity; null when neither does. */
    val calendarLinkDialogListener: CalendarLinkDialogListener?
        get() = parentFragment as? CalendarLinkDialogListener ?: activity as? CalendarLinkDialogListener

    /**
     * Falls back to LINK_CALENDAR when there are no arguments or no key; a stored name that
     * matches no constant makes valueOf throw IllegalArgumentException.
     */
    val type: Type
        get() = arguments?.getString(Constants.TAG_FRAGMENT_CALENDAR_DIALOG_TYPE)
                ?.let { Type.valueOf(it) } ?: Type.LINK_CALENDAR

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentCalendarDialogBinding.inflate(inflater, container, false)
        binding.calendarDialogMessage.text = arguments?.getString(Constants.TAG_FRAGMENT_CALENDAR_DIALOG_MESSAGE)

        // Only one mode's buttons are visible: linking shows the link button alone, and any other
        // mode shows both sync buttons. Cancel is visible in both.
        val linking = type == Type.LINK_CALENDAR
        binding.btnLinkMyCalendar.visibility = if (linking) View.VISIBLE else View.GONE
        binding.btnSyncThisPlan.visibility = if (linking) View.GONE else View.VISIBLE
        binding.btnSyncFuturePlans.visibility = if (linking) View.GONE else View.VISIBLE

        // Texts are set on every button, including the hidden ones.
        binding.btnLinkMyCalendar.setText(R.string.calendar_dialog_link_my_calendar)
        binding.btnSyncThisPlan.setText(R.string.calendar_dialog_sync_this_plan)
        binding.btnSyncFuturePlans.setText(R.string.calendar_dialog_sync_future_plans)
        binding.btnCalendarDialogCancel.setText(R.string.cancel)

        binding.btnLinkMyCalendar.setOnClickListener { confirm(Action.ACTION_SYNC_MY_CALENDAR) }
        binding.btnSyncThisPlan.setOnClickListener { confirm(Action.ACTION_SYNC_CURRENT_PLAN) }
        binding.btnSyncFuturePlans.setOnClickListener { confirm(Action.ACTION_SYNC_FUTURE_PLAN) }
        binding.btnCalendarDialogCancel.setOnClickListener(CalendarLinkDismissListener(this))
        return binding.root
    }

    /**
     * With no listening host the choice is dropped, but the dialog still closes.
     */
    private fun confirm(actionId: Int) {
        calendarLinkDialogListener?.onCalendarLinkConfirmed(actionId)
        dismiss()
    }

    companion object {
        fun newInstance(message: String, type: Type): CalendarLinkDialogFragment {
            val fragment = CalendarLinkDialogFragment()
            val args = Bundle()
            args.putString(Constants.TAG_FRAGMENT_CALENDAR_DIALOG_MESSAGE, message)
            // The name is stored so that valueOf in type can read it back.
            args.putString(Constants.TAG_FRAGMENT_CALENDAR_DIALOG_TYPE, type.name)
            fragment.arguments = args
            return fragment
        }

        fun show(fragmentManager: FragmentManager, message: String, type: Type) {
            val tag = Constants.TAG_FRAGMENT_CALENDAR_SYNC
            val transaction = fragmentManager.beginTransaction()
            // Any calendar dialog already under this tag is removed in the same commit that adds
            // the new one.
            fragmentManager.findFragmentByTag(tag)?.let { transaction.remove(it) }
            newInstance(message, type).show(transaction, tag)
        }
    }
}
