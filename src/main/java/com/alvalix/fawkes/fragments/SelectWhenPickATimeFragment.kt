package com.alvalix.fawkes.fragments

import android.content.Context
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.CaptureActivity
import com.alvalix.fawkes.activities.EditIdeaActivity
import com.alvalix.fawkes.activities.EventDetailsActivity
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.analytics.AnalyticsState
import com.alvalix.fawkes.core.CoreFragment
import com.alvalix.fawkes.core.OnNavigateToListener
import com.alvalix.fawkes.databinding.FragmentSelectWhenPickATimeBinding
import com.alvalix.fawkes.dialogfragments.ConfirmActionDialogFragment
import com.alvalix.fawkes.dialogfragments.DatePickerDialogFragment
import com.alvalix.fawkes.dialogfragments.SelectWhenSometimeBetweenActionsDialogFragment
import com.alvalix.fawkes.dialogfragments.TimePickerDialogFragment
import com.alvalix.fawkes.utils.DateTimeFormatter
import com.alvalix.fawkes.utils.getCurrentDateWithNormalizedTime
import com.alvalix.fawkes.utils.setTimeInformationToMaximumPossibleValue
import com.alvalix.fawkes.utils.behaviors.ToolbarFragmentBehavior
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.SelectWhenPickATimeViewModel
import com.trello.rxlifecycle.kotlin.bindToLifecycle

import extensions.withTint

import java.util.Calendar

import javax.inject.Inject

import timber.log.Timber

/**
 * Lets the user pick start and end dates and times. It keeps the start no later than the end by
 * adjusting whichever side was not just edited.
 */
class SelectWhenPickATimeFragment : CoreFragment(),
  DatePickerDialogFragment.DatePickerDialogFragmentListener,
  TimePickerDialogFragment.TimePickerDialogFragmentListener,
  SelectWhenSometimeBetweenActionsDialogFragment.SelectWhenSometimeBetweenActionsDialogFragmentListener {

  @Inject internal lateinit var viewModel: SelectWhenPickATimeViewModel

  override fun viewModel(): SelectWhenPickATimeViewModel {
    return viewModel
  }

  internal lateinit var binding: FragmentSelectWhenPickATimeBinding

  companion object {
    /**
     * The empty arguments bundle is attached so that the fragment always has non-null arguments.
     */
    fun newInstance(): SelectWhenPickATimeFragment {
      val fragment = SelectWhenPickATimeFragment()
      val arguments = Bundle()
      fragment.arguments = arguments
      return fragment
    }
  }

  override fun onInitializeBehaviors() {
    toolbarFragmentBehavior = ToolbarFragmentBehavior.SIMPLE
    toolbarFragmentBehavior.displayHomeAsUp = true
    toolbarFragmentBehavior.title = getString(R.string.screen_select_when)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    this.setHasOptionsMenu(true)
  }

  override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
    // The reset item appears only when at least one date is set.
    val shouldInflateMenu = (viewModel.startDate != null || viewModel.endDate != null)

    if (!shouldInflateMenu) {
      return
    }

    if (menu != null && inflater != null) {
      inflater.inflate(R.menu.fragment_select_when_pick_a_time, menu)
    } else {
      Timber.e("[SELECT_WHEN] Error inflating menu resource")
    }
  }

  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    // Reset opens a dialog, which answers through onChangeDate or onRemoveDate.
    return if (item?.itemId == R.id.action_reset) {
      SelectWhenSometimeBetweenActionsDialogFragment.show(childFragmentManager)
      true
    } else {
      super.onOptionsItemSelected(item)
    }
  }

  /**
   * The result comes back through onWhenItemRemovedObservable. Success navigates to the host, and
   * failure shows a toast.
   */
  private fun resetFields() {
    viewModel.removeWhenItem()
  }

  override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_select_when_pick_a_time, container, false)


    binding.startDateCalendarIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_event_black_48dp)
        .withTint(resources.getColor(R.color.select_when_primary)))

    binding.startTimeClockIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_query_builder_black_36dp)
        .withTint(resources.getColor(R.color.select_when_primary)))

    binding.endDateCalendarIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_event_black_48dp)
        .withTint(resources.getColor(R.color.select_when_primary)))

    binding.endTimeClockIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_query_builder_black_36dp)
        .withTint(resources.getColor(R.color.select_when_primary)))

    return binding.root
  }

  override fun onResume() {
    super.onResume()
    AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.WHEN_PICK_A_TIME))

    // Reassign the current dates so their setters run again
    viewModel.startDate = viewModel.startDate
    viewModel.endDate = viewModel.endDate
  }

  override fun onInjectDependencies() {
    val context = getContext()

    // Injection must come first: viewModel is lateinit and is read right below. Only these three
    // hosts provide a component.
    when (context) {
      // If the fragment was in CaptureActivity then inject
      is CaptureActivity -> {
        val component = context.component
        component.inject(this)
      }
      // If the fragment was in EventDetailsActivity then inject
      is EventDetailsActivity -> {
        val component = context.component
        component.inject(this)
      }
      is EditIdeaActivity -> {
        val component = context.component
        component.inject(this)
      }
    }
    // Bind the handler and ViewModel to the binding
    binding.handler = Handler(context, viewModel)
    binding.viewModel = viewModel
    binding.dateTimeFormatter = DateTimeFormatter()
    // Prepopulate the UI fields based on any data that exists in the ViewModel
    maybePrepopulateFields()
  }

  /**
   * A prepopulation failure is only logged, and the fields keep their current values.
   */
  private fun maybePrepopulateFields() {
    try {
      viewModel.maybePrepopulateFields()
    } catch (throwable: Throwable) {
      Timber.e(throwable, "[SELECT_WHEN] Couldn't prepopulate time information")
    }
  }

  override fun onBindToViewModel() {
    super.onBindToViewModel()
    viewModel.whenItemObservable
      .bindToLifecycle(this)
      .subscribeWithNamedParams { navigateToHostFragment() }

    // Both year labels move together. Whichever of the start and end observables emits last
    // decides their visibility.
    viewModel.startDateObservable
      .bindToLifecycle(this)
      .subscribeWithNamedParams { date: Calendar ->
        if (date[Calendar.YEAR] > Calendar.getInstance()[Calendar.YEAR]) {
          //show calendar year label if selected year is greater than current
          binding.startDateYearLbl.visibility = View.VISIBLE
          binding.endDateYearLbl.visibility = View.VISIBLE
        } else {
          binding.startDateYearLbl.visibility = View.GONE
          binding.endDateYearLbl.visibility = View.GONE
        }
      }

    viewModel.endDateObservable
      .bindToLifecycle(this)
      .subscribeWithNamedParams { date: Calendar ->
        if (date[Calendar.YEAR] > Calendar.getInstance()[Calendar.YEAR]) {
          //show calendar year label if selected year is greater than current
          binding.startDateYearLbl.visibility = View.VISIBLE
          binding.endDateYearLbl.visibility = View.VISIBLE
        } else {
          binding.startDateYearLbl.visibility = View.GONE
          binding.endDateYearLbl.visibility = View.GONE
        }
      }

    viewModel.onWhenItemRemovedObservable
      .bindToLifecycle(this)
      .subscribeWithNamedParams { success ->
        if (success) {
          navigateToHostFragment()
        } else {
          showToastShort("Oops! There was an error resetting the time")
        }
      }
  }

  override fun onChangeDate() {
    navigateToSelectWhenFragment()
  }

  override fun onRemoveDate() {
    resetFields()
  }

  private fun navigateToSelectWhenFragment() {
    try {
      // A context that is not an OnNavigateToListener makes requireNotNull throw. The catch logs
      // it, and no navigation happens.
      val listener = requireNotNull(context as? OnNavigateToListener)
      when (listener) {
        is CaptureActivity -> {
          listener.onNavigateToFragment(CaptureActivity.CreateEventFragmentType.SELECT_WHEN, null, null, true)
        }
        is EventDetailsActivity -> {
          listener.onNavigateToFragment(EventDetailsActivity.EventDetailsFragmentType.SELECT_WHEN, null, null, true)
        }
        is EditIdeaActivity->{
          listener.onNavigateToFragment(EditIdeaActivity.CreateEventFragmentType.SELECT_WHEN, null, null, true)
        }
        else -> {
          Timber.e("[SELECT_WHEN] Don't know how to navigate to host fragment with: $listener")
        }
      }
    } catch (throwable: Throwable) {
      Timber.e("[SELECT_WHEN] Error navigating to the host fragment of SelectWhenPickATimeFragment: $throwable")
    }
  }

  private fun navigateToHostFragment() {
    try {
      val listener = requireNotNull(context as? OnNavigateToListener)
      when (listener) {
        is CaptureActivity -> {
          listener.onNavigateToFragment(CaptureActivity.CreateEventFragmentType.NEW_EVENT)
        }
        is EventDetailsActivity -> {
          listener.onNavigateToFragment(EventDetailsActivity.EventDetailsFragmentType.EVENT_DETAILS)
        }
        is EditIdeaActivity -> {
          listener.onNavigateToFragment(EditIdeaActivity.CreateEventFragmentType.NEW_EVENT)
        }
        else -> {
          Timber.e("[SELECT_WHEN] Don't know how to navigate to host fragment with: $listener")
        }
      }
    } catch (throwable: Throwable) {
      Timber.e("[SELECT_WHEN] Error navigating to the host fragment of SelectWhereFromNearbyFragment: $throwable")
    }
  }

  /**
   * Invoked when the user selects a date in the DatePicker dialog.
   *
   *
   * This is used for disambiguation when multiple DatePickers may be involved.
   *
   * @param actionId - the id of the DatePickerDialog that was displayed when the user
   * selected the date
   * @param date     - the date that was selected
   */
  override fun onDateSelected(date: Calendar, actionId: Int) {
    var selectedDate = date
    try {
      val currentDate = getCurrentDateWithNormalizedTime()
      // A date earlier than getCurrentDateWithNormalizedTime() is replaced by that value, and the
      // user is told why.
      if (selectedDate.before(currentDate)) {
        selectedDate = currentDate
        showToastShort(getString(R.string.error_date_before_today))
      }

      if (actionId == ActionID.SELECT_START_DATE) {
        viewModel.startDate = selectedDate

        val endDate = viewModel.endDate
        if (endDate != null && endDate.before(selectedDate)) {
          // If the end date is before the start date...then rectify it
          endDate.timeInMillis = selectedDate.timeInMillis
          // Cause the ViewModel to reevaluate the view
          viewModel.endDate = viewModel.endDate
          // The end now carries the start's exact millis, so any earlier end time no longer
          // applies.
          viewModel.hasEndTime = false
          showToastLong(getString(R.string.error_invalid_end_date))
        }
        // A new date clears the start time, so the time picker opens with its default until a time
        // is picked again.
        viewModel.hasStartTime = false
      } else if (actionId == ActionID.SELECT_END_DATE) {
        // In case the user is updating an end date that doesn't have a set time,
        // then roll their time up to the latest possible value
        val previousEndDate = viewModel.endDate
        val keepEndTime = viewModel.hasEndTime && previousEndDate != null
        if (!keepEndTime || previousEndDate == null) {
          // Without an explicit end time, the end is pushed to the latest time of that day, so a
          // same-day start still comes before it.
          selectedDate.setTimeInformationToMaximumPossibleValue()
        } else {
          // An end time the user already chose is carried over to the new end date.
          selectedDate[Calendar.HOUR_OF_DAY] = previousEndDate[Calendar.HOUR_OF_DAY]
          selectedDate[Calendar.MINUTE] = previousEndDate[Calendar.MINUTE]
          selectedDate[Calendar.SECOND] = previousEndDate[Calendar.SECOND]
          selectedDate[Calendar.MILLISECOND] = previousEndDate[Calendar.MILLISECOND]
        }

        viewModel.endDate = selectedDate

        val startDate = viewModel.startDate
        if (startDate != null && startDate.after(selectedDate)) {
          // If the start date is after the end date, then rectify it
          startDate.timeInMillis = selectedDate.timeInMillis
          // Cause the ViewModel to reevaluate the view
          viewModel.startDate = viewModel.startDate
          viewModel.hasStartTime = false
          showToastLong(getString(R.string.error_invalid_start_date))
        }

        // If a user hasn't provided a start date, at this point, we should go ahead and just
        // assign it the selected end date so they can later provide a time if they wish
        if (startDate == null) {
          // This is a separate Calendar, so later in-place edits to one date never change the
          // other.
          viewModel.startDate = Calendar.getInstance().also {
            it.timeInMillis = selectedDate.timeInMillis
          }
        }

        // A new end date keeps the end-time flag only when the chosen end time was carried over;
        // otherwise it is cleared, even when the date was just rolled to the latest time.
        viewModel.hasEndTime = keepEndTime
      }
    } catch (throwable: Throwable) {
      Timber.e("[SELECT_WHEN] Error setting a date: $throwable")
    }
  }

  /**
   * Invoked when the user selects a time in the TimePicker dialog.
   * <br></br>
   * This is used for disambiguation when multiple TimePickers may be involved.
   *
   * @param actionId - the id of the TimePickerDialog that was displayed when the user
   * selected the time
   * @param time     - the time that was selected
   */
  override fun onTimeSelected(time: Calendar, actionId: Int) {
    val selectedTime = time

    try {
      if (actionId == ActionID.SELECT_START_TIME) {
        // The throw is caught below and only logged, so a time picked before any start date is
        // dropped.
        val startDate = viewModel.startDate ?: throw IllegalArgumentException("Required value was null.")
        startDate.let {
          // HOUR and AM_PM are copied together from the picked time (3:45 PM gives HOUR 3, AM_PM
          // PM). Seconds and milliseconds are zeroed so that before/after checks depend only on
          // hour and minute.
          it[Calendar.HOUR] = selectedTime[Calendar.HOUR]
          it[Calendar.MINUTE] = selectedTime[Calendar.MINUTE]
          it[Calendar.SECOND] = it.getActualMinimum(Calendar.SECOND)
          it[Calendar.MILLISECOND] = it.getActualMinimum(Calendar.MILLISECOND)
          it[Calendar.AM_PM] = selectedTime[Calendar.AM_PM]
        }
        viewModel.hasStartTime = true

        // The end is pulled up to the start when the new start time passes it. The warning is
        // shown only if the user had chosen an end time.
        viewModel.endDate?.let { endDate ->
          if (endDate.before(startDate)) {
            // If the end date is before the start date, then rectify it
            endDate.timeInMillis = startDate.timeInMillis
            // Cause the ViewModel to reevaluate the view
            viewModel.endDate = viewModel.endDate
            if (viewModel.hasEndTime) {
              // This is a very isolated case where the user will pick a start time,
              // then an end time and then backtrack and change the start time...
              // if this happens then the user needs to know that their end time changed
              showToastLong(getString(R.string.error_invalid_end_time))
            }
          }
        }
      } else if (actionId == ActionID.SELECT_END_TIME) {
        val endDate = viewModel.endDate ?: throw IllegalArgumentException("Required value was null.")
        endDate.let {
          it[Calendar.HOUR] = selectedTime[Calendar.HOUR]
          it[Calendar.MINUTE] = selectedTime[Calendar.MINUTE]
          it[Calendar.SECOND] = it.getActualMinimum(Calendar.SECOND)
          it[Calendar.MILLISECOND] = it.getActualMinimum(Calendar.MILLISECOND)
          it[Calendar.AM_PM] = selectedTime[Calendar.AM_PM]
        }

        viewModel.hasEndTime = true

        // The start is pulled back to the end when the new end time falls before it. The warning
        // is shown only if the user had chosen a start time.
        viewModel.startDate?.let { startDate ->
          if (startDate.after(endDate)) {
            // If the start date is after the end date, then rectify it
            startDate.timeInMillis = endDate.timeInMillis
            // Cause the ViewModel to reevaluate the view
            viewModel.startDate = viewModel.startDate
            if (viewModel.hasStartTime) {
              // This is a very isolated case where the user will pick an end time,
              // then a start time and then backtrack and cause a conflict with their
              // end time...
              // if this happens then the user needs to know that their start time changed
              showToastLong(getString(R.string.error_invalid_start_time))
            }
          }
        }
      }
    } catch (throwable: Throwable) {
      Timber.e("[SELECT_WHEN] Error setting a date: $throwable")
    }
  }


  /**
   * These IDs tell the picker callbacks which field a result belongs to, so they must stay
   * distinct.
   */
  object ActionID {
    val SELECT_START_DATE = 10
    val SELECT_END_DATE = 20
    val SELECT_START_TIME = 30
    val SELECT_END_TIME = 40
  }


  /**
   * This object is set as the binding's handler. Each method takes the clicked View for use from
   * the layout.
   */
  inner class Handler(val context: Context, val viewModel: SelectWhenPickATimeViewModel) {
    fun onStartDateButtonSelected(v: View) {
      val startDate = viewModel.startDate
      val fm = childFragmentManager
      if (startDate != null) {
        // Calendar.MONTH is zero-based and is passed on unchanged.
        DatePickerDialogFragment.show(fm, ActionID.SELECT_START_DATE, startDate[Calendar.DAY_OF_MONTH], startDate[Calendar.MONTH], startDate[Calendar.YEAR])
      } else {
        DatePickerDialogFragment.show(fm, ActionID.SELECT_START_DATE)
      }

    }

    fun onEndDateButtonSelected(v: View) {
      val startDate = viewModel.startDate
      val endDate = viewModel.endDate
      val fm = childFragmentManager
      when {
        endDate != null -> {
          DatePickerDialogFragment.show(fm, ActionID.SELECT_END_DATE, endDate[Calendar.DAY_OF_MONTH], endDate[Calendar.MONTH], endDate[Calendar.YEAR])
        }
        startDate != null -> {
          // Without an end date, the picker opens on the start date.
          DatePickerDialogFragment.show(fm, ActionID.SELECT_END_DATE, startDate[Calendar.DAY_OF_MONTH], startDate[Calendar.MONTH], startDate[Calendar.YEAR])
        }
        else -> {
          DatePickerDialogFragment.show(fm, ActionID.SELECT_END_DATE)
        }
      }
    }

    fun onStartTimeButtonSelected(v: View) {
      val startDate = viewModel.startDate
      val fm = childFragmentManager
      if (viewModel.hasStartTime && startDate != null) {
        // The picker is seeded with the 24-hour HOUR_OF_DAY only when a start time was actually
        // chosen.
        TimePickerDialogFragment.show(fm, ActionID.SELECT_START_TIME, startDate[Calendar.HOUR_OF_DAY], startDate[Calendar.MINUTE])
      } else {
        TimePickerDialogFragment.show(fm, ActionID.SELECT_START_TIME)
      }

    }

    fun onEndTimeButtonSelected(v: View) {
      val startDate = viewModel.startDate
      val endDate = viewModel.endDate
      val fm = childFragmentManager
      when {
        viewModel.hasEndTime && endDate != null -> {
          TimePickerDialogFragment.show(fm, ActionID.SELECT_END_TIME, endDate[Calendar.HOUR_OF_DAY], endDate[Calendar.MINUTE])
        }
        viewModel.hasStartTime && startDate != null -> {
          // This copy keeps the add() below from moving the stored start date.
          val rolledStartDate = Calendar.getInstance()
          rolledStartDate.time = startDate.time
          // The suggested end time is one hour after the start. For example, a start at 23:30
          // suggests 00:30.
          rolledStartDate.add(Calendar.HOUR, 1)
          TimePickerDialogFragment.show(fm, ActionID.SELECT_END_TIME, rolledStartDate[Calendar.HOUR_OF_DAY], rolledStartDate[Calendar.MINUTE])
        }
        else -> {
          TimePickerDialogFragment.show(fm, ActionID.SELECT_END_TIME)
        }
      }
    }

    fun onSaveButtonSelected(v: View) {
      // A save goes through only when a start date exists and both time flags match, or a start
      // time is set with no end date.
      when {
        viewModel.startDate == null && viewModel.endDate == null -> {
          showToastShort(getString(R.string.error_missing_start_date))
        }
        viewModel.startDate == null && viewModel.endDate != null -> {
          showToastShort(getString(R.string.error_missing_start_date))
        }
        viewModel.hasStartTime && !viewModel.hasEndTime && viewModel.endDate != null -> {
          showToastShort(getString(R.string.error_missing_end_time))
        }
        !viewModel.hasStartTime && viewModel.hasEndTime -> {
          showToastShort(getString(R.string.error_missing_start_time))
        }
        else -> {
          viewModel.updateWhenItem()
        }
      }
    }
  }

  /**
   * Back is always consumed here. Unsaved edits first ask for confirmation.
   */
  override fun onGoBack(): Boolean {
    if (viewModel.hasScreenInformationBeenModified) {
      val fragmentManager = childFragmentManager
      ConfirmActionDialogFragment.showWithUnsavedChangesAction(fragmentManager)
    } else {
      onNavigateBack()
    }
    return true
  }
}
