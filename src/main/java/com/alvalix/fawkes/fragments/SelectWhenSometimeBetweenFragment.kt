/*
 * Lets the user pick a start and end date for an item's "when" range and stores each pick in the
 * injected view model. When the view model reports the item saved or removed, the screen returns
 * to the host activity's main fragment. One of three host activities injects the view model;
 * injection also wires up data binding and opens the date picker at once if no start date exists
 * yet. Picker results arrive in onDateSelected, tagged with an ActionID that says which end of the
 * range is being set. That method clamps past dates to today and keeps the start no later than the
 * end, while the view model's date streams drive the visibility of the year labels.
 */
package com.alvalix.fawkes.fragments

import android.content.Context
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.view.LayoutInflater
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
import com.alvalix.fawkes.databinding.FragmentSelectWhenSometimeBetweenBinding
import com.alvalix.fawkes.dialogfragments.ConfirmActionDialogFragment
import com.alvalix.fawkes.dialogfragments.DatePickerDialogFragment
import com.alvalix.fawkes.dialogfragments.SelectWhenSometimeBetweenActionsDialogFragment
import com.alvalix.fawkes.utils.DateTimeFormatter
import com.alvalix.fawkes.utils.getCurrentDateWithNormalizedTime
import com.alvalix.fawkes.utils.behaviors.ToolbarFragmentBehavior
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.SelectWhenSometimeBetweenViewModel
import com.trello.rxlifecycle.kotlin.bindToLifecycle

import extensions.withTint

import java.util.Calendar

import javax.inject.Inject

import timber.log.Timber

class SelectWhenSometimeBetweenFragment : CoreFragment(), DatePickerDialogFragment.DatePickerDialogFragmentListener, SelectWhenSometimeBetweenActionsDialogFragment.SelectWhenSometimeBetweenActionsDialogFragmentListener {

    /**
     * Filled in by the host activity's component in onInjectDependencies, not in the constructor.
     */
    @Inject
    lateinit internal var viewModel: SelectWhenSometimeBetweenViewModel
    /**
     * Assigned in onCreateView; onInjectDependencies writes handler, viewModel and formatter into
     * it, so it must already be inflated by then.
     */
    lateinit internal var binding: FragmentSelectWhenSometimeBetweenBinding

    override fun viewModel(): SelectWhenSometimeBetweenViewModel = viewModel

    override fun onInitializeBehaviors() {
        toolbarFragmentBehavior = ToolbarFragmentBehavior.SIMPLE
        toolbarFragmentBehavior.displayHomeAsUp = true
        toolbarFragmentBehavior.title = getString(R.string.screen_select_when)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /**
     * The result comes back asynchronously through onWhenItemRemovedObservable, which either
     * navigates away or shows an error toast.
     */
    private fun resetFields() {
        viewModel.removeWhenItem()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.fragment_select_when_sometime_between, container, false) as FragmentSelectWhenSometimeBetweenBinding
        // Both calendar icons use the same drawable, tinted with the screen's primary color.
        binding.startDateCalendarIcon.setImageDrawable(withTint(resources.getDrawable(R.drawable.ic_event_black_48dp), resources.getColor(R.color.select_when_primary)))
        binding.endDateCalendarIcon.setImageDrawable(withTint(resources.getDrawable(R.drawable.ic_event_black_48dp), resources.getColor(R.color.select_when_primary)))

        return binding.root
    }

    /**
     * Returns true in both branches. With unsaved changes it asks for confirmation through a
     * dialog instead of leaving right away.
     */
    override fun onGoBack(): Boolean {
        if (viewModel.hasScreenInformationBeenModified) {
            ConfirmActionDialogFragment.showWithUnsavedChangesAction(childFragmentManager)
        } else {
            onNavigateBack()
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.WHEN_BETWEEN))
        // Assigning each date to itself runs the view model's setters again with the current
        // values, so whatever they update is refreshed on resume.
        viewModel.startDate = viewModel.startDate;
        viewModel.endDate = viewModel.endDate;
    }

    override fun onInjectDependencies() {
        val context = context
        // Only these three host activities can inject this fragment; with any other context,
        // viewModel stays uninitialized and the next line fails.
        if (context is CaptureActivity) context.component.inject(this) else if (context is EventDetailsActivity) context.component.inject(this) else if (context is EditIdeaActivity) context.component.inject(this)

        binding.handler = Handler(context, viewModel)
        binding.viewModel = viewModel
        binding.dateTimeFormatter = DateTimeFormatter();

        // Prepopulation runs before the null check, so the picker opens automatically only if
        // prepopulation supplied no start date.
        maybePrepopulateFields();
        if (viewModel.startDate == null) {
            DatePickerDialogFragment.show(childFragmentManager, ActionID.SELECT_START_DATE)
        }
    }

    /**
     * Failures are logged and swallowed, so the screen still opens, just with empty fields.
     */
    private fun maybePrepopulateFields() {
        try {
            viewModel.maybePrepopulateFields()
        } catch (t: Throwable) {
            Timber.e(t, "[SELECT_WHEN] Couldn't prepopulate time information")
        }

    }

    override fun onBindToViewModel() {
        super.onBindToViewModel()
        // Any emission of the when item sends the user back to the host fragment; the emitted
        // value is not used.
        viewModel.whenItemObservable.bindToLifecycle(this).subscribeWithNamedParams { item -> navigateToHostFragment() }
        viewModel.startDateObservable.bindToLifecycle(this).subscribeWithNamedParams { item ->
            val endDate = viewModel.endDate
            // Year labels appear when either date falls in a later calendar year than today. For
            // example, with the current year Y, a start in Y and an end in Y+1 shows both labels,
            // while both dates in Y hides them.
            if (item!!.get(Calendar.YEAR) > Calendar.getInstance().get(Calendar.YEAR) || (endDate != null && endDate.get(Calendar.YEAR) > Calendar.getInstance().get(Calendar.YEAR))) {
                binding.startDateYearLbl.setVisibility(View.VISIBLE)
                binding.endDateYearLbl.setVisibility(View.VISIBLE)
            } else {
                binding.startDateYearLbl.setVisibility(View.GONE)
                binding.endDateYearLbl.setVisibility(View.GONE)
            }
        }
        // Only the end year is checked here. Because onDateSelected keeps the start no later than
        // the end, a start in a later year implies an end in a later year too.
        viewModel.endDateObservable.bindToLifecycle(this).subscribeWithNamedParams { item ->
            if (item!!.get(Calendar.YEAR) > Calendar.getInstance().get(Calendar.YEAR)) {
                binding.startDateYearLbl.setVisibility(View.VISIBLE)
                binding.endDateYearLbl.setVisibility(View.VISIBLE)
            } else {
                binding.startDateYearLbl.setVisibility(View.GONE)
                binding.endDateYearLbl.setVisibility(View.GONE)
            }
        }
        // true means the item was removed and the screen leaves; false keeps the user here and
        // shows a toast.
        viewModel.onWhenItemRemovedObservable.bindToLifecycle(this).subscribeWithNamedParams { whenItemWasRemoved ->
            if (whenItemWasRemoved!!) {
                navigateToHostFragment()
            } else {
                showToastShort("Oops! There was an error resetting the time")
            }
        }
    }

    /**
     * Comes from the actions dialog and goes back to the host's general select-when screen rather
     * than staying on this range picker.
     */
    override fun onChangeDate() {
        navigateToSelectWhenFragment()
    }

    override fun onRemoveDate() {
        resetFields()
    }

    /**
     * Picks the SELECT_WHEN fragment type that matches the host activity. A context that is not an
     * OnNavigateToListener throws, and the catch logs it, so navigation failures never crash the
     * screen.
     */
    private fun navigateToSelectWhenFragment() {
        try {
            val listener = context as? OnNavigateToListener
                    ?: throw IllegalArgumentException("Required value was null.")
            if (listener is CaptureActivity) {
                listener.onNavigateToFragment(CaptureActivity.CreateEventFragmentType.SELECT_WHEN, null, null, true)
            } else if (listener is EventDetailsActivity) {
                listener.onNavigateToFragment(EventDetailsActivity.EventDetailsFragmentType.SELECT_WHEN, null, null, true)
            } else if (listener is EditIdeaActivity) {
                listener.onNavigateToFragment(EditIdeaActivity.CreateEventFragmentType.SELECT_WHEN, null, null, true)
            } else {
                Timber.e("[SELECT_WHEN] Don't know how to navigate to host fragment with: " + listener)
            }
        } catch (t: Throwable) {
            Timber.e("[SELECT_WHEN] Error navigating to the host fragment of SelectWhenSometimeBetweenFragment: " + t)
        }

    }

    /**
     * Returns to the host's main fragment: the new-event form for capture and idea editing, or the
     * event details for event details.
     */
    private fun navigateToHostFragment() {
        try {
            val listener = context as? OnNavigateToListener
                    ?: throw IllegalArgumentException("Required value was null.")
            if (listener is CaptureActivity) {
                listener.onNavigateToFragment(CaptureActivity.CreateEventFragmentType.NEW_EVENT)
            } else if (listener is EventDetailsActivity) {
                listener.onNavigateToFragment(EventDetailsActivity.EventDetailsFragmentType.EVENT_DETAILS)
            } else if (listener is EditIdeaActivity) {
                listener.onNavigateToFragment(EditIdeaActivity.CreateEventFragmentType.NEW_EVENT)
            } else {
                Timber.e("[SELECT_WHERE] Don't know how to navigate to host fragment with: " + listener)
            }
        } catch (t: Throwable) {
            Timber.e("[SELECT_WHERE] Error navigating to the host fragment of SelectWhereFromNearbyFragment: " + t)
        }

    }

    override fun onDateSelected(date: Calendar, actionId: Int) {
        var date = date
        try {
            val currentDate = getCurrentDateWithNormalizedTime()
            // A day before today is replaced by today's normalized date, with a toast. For
            // example, picking yesterday stores today.
            if (date.before(currentDate)) {
                date = currentDate
                showToastShort(getString(R.string.error_date_before_today))
            }

            if (actionId == ActionID.SELECT_START_DATE) {
                viewModel.startDate = date
                val endDate = viewModel.endDate
                // If the existing end falls before the new start, the end is moved onto the start.
                // For example, start on the 10th and end on the 5th gives an end on the 10th. The
                // Calendar is changed in place and then reassigned so the view model's setter
                // runs.
                if (endDate != null && endDate.before(date)) {
                    endDate.timeInMillis = date.getTimeInMillis()
                    viewModel.endDate = viewModel.endDate
                    showToastLong(getString(R.string.error_invalid_end_date))
                }
            } else if (actionId == ActionID.SELECT_END_DATE) {
                viewModel.endDate = date
                val startDate = viewModel.startDate
                // This is the mirror of the start case: a start later than the new end is pulled
                // back to equal the end.
                if (startDate != null && startDate.after(date)) {
                    startDate.timeInMillis = date.getTimeInMillis()
                    viewModel.startDate = viewModel.startDate
                    showToastLong(getString(R.string.error_invalid_start_date))
                }

                // startDate was read before any change, so this only fires when no start existed.
                // A separate Calendar copy is made so the two fields never share one instance,
                // which the in-place edits above would otherwise change together.
                if (startDate == null) {
                    val newStartDate = Calendar.getInstance()
                    newStartDate.timeInMillis = date.getTimeInMillis()
                    viewModel.startDate = newStartDate
                }
            }
        } catch (t: Throwable) {
            Timber.e("[SELECT_WHEN] Error setting a date: " + t)
        }

    }

    /**
     * Request codes passed to the date picker and returned in onDateSelected to tell start from
     * end; they only need to differ from each other.
     */
    object ActionID {
        val SELECT_START_DATE = 10
        val SELECT_END_DATE = 20
    }

    /**
     * Bound as binding.handler so the layout's click attributes reach these methods. Being inner,
     * it uses the fragment's childFragmentManager and toast helpers.
     */
    inner class Handler(val context: Context, val viewModel: SelectWhenSometimeBetweenViewModel) {

        fun onStartDateButtonSelected(v: View) {
            val startDate = viewModel.startDate
            if (startDate != null) {
                // The picker opens on the current start date; the arguments go day, month, year,
                // and Calendar.MONTH is zero-based.
                DatePickerDialogFragment.show(childFragmentManager, ActionID.SELECT_START_DATE, startDate.get(Calendar.DAY_OF_MONTH), startDate.get(Calendar.MONTH), startDate.get(Calendar.YEAR))
            } else {
                DatePickerDialogFragment.show(childFragmentManager, ActionID.SELECT_START_DATE)
            }
        }

        /**
         * Logic is:
         * - if endDate exists then use it
         * - otherwise, get startDate if exists and use it, but just as date without time
         * - if there is nothing, then send just empty date
         */
        fun onEndDateButtonSelected(v: View) {
            val startDate = viewModel.startDate
            val endDate = viewModel.endDate
            if (endDate != null) {
                DatePickerDialogFragment.show(
                        childFragmentManager,
                        ActionID.SELECT_END_DATE,
                        endDate.get(Calendar.DAY_OF_MONTH),
                        endDate.get(Calendar.MONTH),
                        endDate.get(Calendar.YEAR)
                )
            } else if (startDate != null) {
                DatePickerDialogFragment.show(
                        childFragmentManager,
                        ActionID.SELECT_END_DATE,
                        startDate.get(Calendar.DAY_OF_MONTH),
                        startDate.get(Calendar.MONTH),
                        startDate.get(Calendar.YEAR)
                )
            } else {
                DatePickerDialogFragment.show(childFragmentManager, ActionID.SELECT_END_DATE)
            }
        }

        /**
         * Both dates are needed before saving. Once updateWhenItem runs, the screen leaves through
         * whenItemObservable rather than directly here.
         */
        fun onSaveButtonSelected(v: View) {
            if (viewModel.startDate == null) {
                showToastShort(getString(R.string.error_missing_start_date))
            } else if (viewModel.endDate == null) {
                showToastShort(getString(R.string.error_missing_end_date))
            } else {
                viewModel.updateWhenItem()
            }
        }

    }

    companion object {
        /**
         * Builds the fragment with an empty arguments bundle; the screen reads its state from the
         * injected view model instead.
         */
        fun newInstance(): SelectWhenSometimeBetweenFragment {
            val fragment = SelectWhenSometimeBetweenFragment()
            val args = Bundle()
            fragment.setArguments(args)
            return fragment
        }
    }

}
