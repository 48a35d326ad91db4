/*
 * Lets the user pick an end date for a "sometime before" when item, hosted by one of three
 * activities. onInjectDependencies injects the view model from the host activity's component,
 * wires the binding's Handler, view model and formatter, then tries to prefill the fields. Handler
 * opens a date picker tagged with an action id. The chosen date comes back through onDateSelected,
 * is clamped to today and is stored on the view model. Saving or removing the item makes the view
 * model emit on observables subscribed in onBindToViewModel, which return the user to the host's
 * main screen.
 */
package com.alvalix.fawkes.fragments

import android.content.Context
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
import com.alvalix.fawkes.databinding.FragmentSelectWhenSometimeBeforeBinding
import com.alvalix.fawkes.dialogfragments.ConfirmActionDialogFragment
import com.alvalix.fawkes.dialogfragments.DatePickerDialogFragment
import com.alvalix.fawkes.dialogfragments.SelectWhenSometimeBetweenActionsDialogFragment
import com.alvalix.fawkes.models.RealmWhenItem
import com.alvalix.fawkes.utils.DateTimeFormatter
import com.alvalix.fawkes.utils.behaviors.ToolbarFragmentBehavior
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.utils.getCurrentDateWithNormalizedTime
import com.alvalix.fawkes.viewmodels.SelectWhenSometimeBeforeViewModel
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import timber.log.Timber
import java.util.Calendar
import javax.inject.Inject

/**
 * Implements both dialog listener interfaces, so child dialogs shown through childFragmentManager
 * report date picks and reset choices back here.
 */
class SelectWhenSometimeBeforeFragment : CoreFragment(), DatePickerDialogFragment.DatePickerDialogFragmentListener, SelectWhenSometimeBetweenActionsDialogFragment.SelectWhenSometimeBetweenActionsDialogFragmentListener {

    internal lateinit var binding: FragmentSelectWhenSometimeBeforeBinding

    /**
     * Set only in onInjectDependencies; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    internal lateinit var viewModel: SelectWhenSometimeBeforeViewModel
    override fun viewModel(): SelectWhenSometimeBeforeViewModel {
        return viewModel
    }

    /**
     * Ids are passed to DatePickerDialogFragment and handed back in onDateSelected to tell which
     * field the picked date belongs to; only SELECT_END_DATE is handled here.
     */
    object ActionID {
        val SELECT_START_DATE = 10
        val SELECT_END_DATE = 20
    }

    companion object {
        /**
         * Attaches an empty Bundle, so the fragment reads no arguments.
         */
        fun newInstance(): SelectWhenSometimeBeforeFragment {
            val fragment = SelectWhenSometimeBeforeFragment()
            val args = Bundle()
            fragment.arguments = args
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
        // Without this call, onCreateOptionsMenu is never invoked and the reset action never
        // appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        if (menu != null && inflater != null) {
            inflater.inflate(R.menu.fragment_select_when_before, menu)
        } else {
            Timber.e("[SELECT_WHEN] Error inflating menu resource")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.action_reset -> {
                // The dialog's choices come back through onChangeDate and onRemoveDate.
                SelectWhenSometimeBetweenActionsDialogFragment.show(childFragmentManager)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun resetFields() {
        // The result is not returned here; it arrives later on onWhenItemRemovedObservable.
        viewModel.removeWhenItem()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSelectWhenSometimeBeforeBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Always returns true, so the back press is consumed either way. Unsaved changes trigger a
     * confirmation dialog instead of leaving at once.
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
        AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.WHEN_AFTER))
    }

    override fun onInjectDependencies() {
        // If the context is none of the three hosts, nothing is injected and the viewModel access
        // below throws.
        val context = getContext()
        if (context is CaptureActivity) {
            context.component.inject(this)
        } else if (context is EventDetailsActivity) {
            context.component.inject(this)
        } else if (context is EditIdeaActivity) {
            context.component.inject(this)
        }

        binding.handler = Handler(context, viewModel)
        binding.viewModel = viewModel
        binding.dateTimeFormatter = DateTimeFormatter()
        // Runs after the binding is wired, so prefilled values can reach the bound views.
        maybePrepopulateFields()
    }

    private fun maybePrepopulateFields() {
        // A failed prefill is logged only; the screen stays usable with empty fields.
        try {
            viewModel.maybePrepopulateFields()
        } catch (t: Throwable) {
            Timber.e(t, "[SELECT_WHEN] Couldn't prepopulate time information")
        }
    }

    override fun onBindToViewModel() {
        super.onBindToViewModel()
        // An emitted item means updateWhenItem succeeded, so the fragment leaves for the host
        // screen.
        viewModel.whenItemObservable
                .bindToLifecycle(this)
                .subscribeWithNamedParams { _: RealmWhenItem ->
                    navigateToHostFragment()
                }

        viewModel.endDateObservable
                .bindToLifecycle(this)
                .subscribeWithNamedParams {
                    if (it.get(Calendar.YEAR) > Calendar.getInstance().get(Calendar.YEAR)) {
                    }
                }

        // Emits true when removal worked, which returns to the host; false keeps the user here
        // with a toast.
        viewModel.onWhenItemRemovedObservable
                .bindToLifecycle(this)
                .subscribeWithNamedParams { whenItemWasRemoved ->
                    if (whenItemWasRemoved) {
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

    /**
     * Each host gets its own SELECT_WHEN fragment type, with the same extra arguments. A context
     * that is not an OnNavigateToListener throws, and the catch below only logs it.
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
            Timber.e("[SELECT_WHEN] Error navigating to the host fragment of SelectWhereFromNearbyFragment: $t")
        }
    }

    /**
     * Returns to the host's main screen: NEW_EVENT for capture and edit, EVENT_DETAILS for event
     * details.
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
            Timber.e("[SELECT_WHERE] Error navigating to the host fragment of SelectWhereFromNearbyFragment: $t")
        }
    }

    override fun onDateSelected(date: Calendar, actionId: Int) {
        var selectedDate = date
        try {
            // Clamps past dates. If the picked date is one day earlier than the value from
            // getCurrentDateWithNormalizedTime, that value replaces it and a toast explains the
            // change.
            val currentDate = getCurrentDateWithNormalizedTime()
            if (selectedDate.before(currentDate)) {
                selectedDate = currentDate
                showToastShort(getString(R.string.error_date_before_today))
            }

            // Any action id other than SELECT_END_DATE is ignored, so the date is dropped.
            when (actionId) {
                ActionID.SELECT_END_DATE -> viewModel.endDate = selectedDate
            }
        } catch (t: Throwable) {
            Timber.e("[SELECT_WHEN] Error setting a date: $t")
        }
    }

    /**
     * Bound as binding.handler. Its methods take a View so the layout can call them as click
     * handlers.
     */
    inner class Handler(val context: Context, val viewModel: SelectWhenSometimeBeforeViewModel) {
        fun onEndDateButtonSelected(v: View) {
            val date = viewModel.endDate
            // Opens the picker on the stored date when there is one. Calendar.MONTH is zero-based
            // and is passed unchanged.
            if (date != null) {
                DatePickerDialogFragment.show(
                        childFragmentManager,
                        ActionID.SELECT_END_DATE,
                        date.get(Calendar.DAY_OF_MONTH),
                        date.get(Calendar.MONTH),
                        date.get(Calendar.YEAR))
            } else {
                // With no stored date, the picker starts on its own default date.
                DatePickerDialogFragment.show(
                        childFragmentManager,
                        ActionID.SELECT_END_DATE)
            }
        }

        fun onSaveButtonSelected(v: View) {
            // Saving needs an end date. Without one, only a toast is shown and the view model is
            // not touched.
            if (viewModel.endDate == null) {
                showToastShort(getString(R.string.error_missing_start_date))
            } else {
                viewModel.updateWhenItem()
            }
        }
    }
}
