/*
 * Shows a screen for picking one start date for a "sometime after" time and saving it for one of
 * three host activities. Setup runs in order: onCreateView inflates the binding, then
 * onInjectDependencies injects the view model from the host's component, wires the binding and
 * prefills fields. The binding is lateinit, so onInjectDependencies must run after onCreateView.
 * Picker results come back through onDateSelected and are stored on the view model. Save, change
 * and remove actions finish through view model observables that navigate back to the host.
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
import com.alvalix.fawkes.databinding.FragmentSelectWhenSometimeAfterBinding
import com.alvalix.fawkes.dialogfragments.ConfirmActionDialogFragment
import com.alvalix.fawkes.dialogfragments.DatePickerDialogFragment
import com.alvalix.fawkes.dialogfragments.SelectWhenSometimeBetweenActionsDialogFragment
import com.alvalix.fawkes.utils.DateTimeFormatter
import com.alvalix.fawkes.utils.getCurrentDateWithNormalizedTime
import com.alvalix.fawkes.utils.behaviors.ToolbarFragmentBehavior
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.SelectWhenSometimeAfterViewModel
import com.trello.rxlifecycle.kotlin.bindToLifecycle

import java.util.Calendar

import javax.inject.Inject

import timber.log.Timber

/**
 * Dialogs opened with childFragmentManager report their results through the two listener
 * interfaces this fragment implements.
 */
class SelectWhenSometimeAfterFragment : CoreFragment(),
        DatePickerDialogFragment.DatePickerDialogFragmentListener,
        SelectWhenSometimeBetweenActionsDialogFragment.SelectWhenSometimeBetweenActionsDialogFragmentListener {

    /**
     * Set only by the host component's inject call; the binding and Handler both use this same
     * instance.
     */
    @Inject
    lateinit var viewModel: SelectWhenSometimeAfterViewModel
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentSelectWhenSometimeAfterBinding

    override fun viewModel(): SelectWhenSometimeAfterViewModel = viewModel


    override fun onInitializeBehaviors() {
        toolbarFragmentBehavior = ToolbarFragmentBehavior.SIMPLE
        toolbarFragmentBehavior.displayHomeAsUp = true
        toolbarFragmentBehavior.title = getString(R.string.screen_select_when)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true)
    }


    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {

        when {
            // Both parameters are nullable in this signature, so the menu is inflated only when
            // both are present; otherwise the error is only logged.
            menu != null && inflater != null -> inflater.inflate(R.menu.fragment_select_when_after, menu)
            else -> Timber.e("[SELECT_WHEN] Error inflating menu resource")
        }
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        val handled = when (item?.itemId) {
            R.id.action_reset -> {
                // The reset item changes nothing by itself; the dialog's choices come back as
                // onChangeDate or onRemoveDate.
                SelectWhenSometimeBetweenActionsDialogFragment.show(childFragmentManager)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
        return handled
    }


    /**
     * The result is not returned here; it arrives later on onWhenItemRemovedObservable.
     */
    private fun resetFields() = viewModel.removeWhenItem()


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // attachToParent is false because the fragment manager adds the returned root view to the
        // container.
        binding = FragmentSelectWhenSometimeAfterBinding.inflate(inflater, container, false).apply {
        }
        return binding.root
    }


    override fun onGoBack(): Boolean {

        // Check if user has changed any of the fields; if so, warn them about unsaved changes.
        // Otherwise, go back.
        if (viewModel.hasScreenInformationBeenModified) {
            // Leaving then depends on the user's answer in the confirmation dialog.
            ConfirmActionDialogFragment.showWithUnsavedChangesAction(childFragmentManager)
        }
        else {
            onNavigateBack()
        }

        // Always reports the back press as handled, whether the dialog was shown or navigation
        // happened.
        return true
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the analytics state is set each time the screen returns to the
        // foreground.
        AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.WHEN_AFTER))
    }


    override fun onInjectDependencies() {

        // If the host is none of the three activities, nothing is injected and reading viewModel
        // below throws.
        val activity = context
        when {
            activity is CaptureActivity -> activity.component.inject(this)
            activity is EventDetailsActivity -> activity.component.inject(this)
            activity is EditIdeaActivity -> activity.component.inject(this)
        }

        // Set the views and handler, then get info for prepopulating fields
        binding.let {
            it.handler = Handler(activity, viewModel)
            it.viewModel = viewModel
            it.dateTimeFormatter = DateTimeFormatter()
            // Runs after the binding has its view model, so the prefilled values show up in the
            // bound views.
            maybePrepopulateFields()
        }
    }

    /**
     * Any Throwable is logged and swallowed, so the screen still opens with empty fields.
     */
    private fun maybePrepopulateFields() = try {
        viewModel.maybePrepopulateFields()
    }
    catch (error: Throwable) {
        Timber.e(error, "[SELECT_WHEN] Couldn't prepopulate time information")
    }

    /**
     * Each subscription is bound to the fragment lifecycle and ends with it.
     */
    override fun onBindToViewModel() {
        super.onBindToViewModel()

        // Once the when item has been updated, return to the host fragment.
        viewModel.getWhenItemObservable().bindToLifecycle(this).subscribeWithNamedParams(
                onNext = { navigateToHostFragment() })

        // Year check on the start date; currently takes no action
        viewModel.startDateObservable.bindToLifecycle(this).subscribeWithNamedParams(
                onNext = { start ->
                    if (start.get(Calendar.YEAR) > Calendar.getInstance().get(Calendar.YEAR)) {
                    }
                })

        // Emits the outcome of resetFields: true returns to the host, false shows an error toast.
        viewModel.onWhenItemRemovedObservable.bindToLifecycle(this).subscribeWithNamedParams(
                onNext = { wasRemoved ->
                    when {
                        wasRemoved -> navigateToHostFragment()
                        else -> showToastShort("Oops! There was an error resetting the time")
                    }
                })
    }


    /**
     * Called by the actions dialog; the general select-when screen opens with the back stack
     * cleared.
     */
    override fun onChangeDate() {
        navigateToSelectWhenFragment()
    }


    /**
     * Called by the actions dialog; navigation waits for onWhenItemRemovedObservable.
     */
    override fun onRemoveDate() {
        resetFields()
    }








    // Navigation
    private fun navigateToSelectWhenFragment() = try {
        // A context that does not implement OnNavigateToListener throws here, and the catch below
        // logs it.
        val navigationListener = context as? OnNavigateToListener
                ?: throw IllegalArgumentException("Required value was null.")

        // Show a fragment where user can select a date and/or time
        when (navigationListener) {
            is CaptureActivity -> navigationListener.onNavigateToFragment(CaptureActivity.CreateEventFragmentType.SELECT_WHEN,
                    clearBackStack = true)
            is EventDetailsActivity -> navigationListener.onNavigateToFragment(EventDetailsActivity.EventDetailsFragmentType.SELECT_WHEN,
                    clearBackStack = true)
            is EditIdeaActivity -> navigationListener.onNavigateToFragment(EditIdeaActivity.CreateEventFragmentType.SELECT_WHEN,
                    clearBackStack = true)
            else -> Timber.e("[SELECT_WHEN] Don't know how to navigate to host fragment with: $navigationListener")
        }
    }
    catch (error: Throwable) {
        Timber.e("[SELECT_WHEN] Error navigating to the host fragment of SelectWhereFromNearbyFragment: $error")
    }

    /**
     * Unlike navigateToSelectWhenFragment, this passes no clearBackStack argument.
     */
    private fun navigateToHostFragment() = try {
        val navigationListener = context as? OnNavigateToListener
                ?: throw IllegalArgumentException("Required value was null.")

        // Return to the fragment that opened this screen
        when (navigationListener) {
            is CaptureActivity -> navigationListener.onNavigateToFragment(CaptureActivity.CreateEventFragmentType.NEW_EVENT)
            is EventDetailsActivity -> navigationListener.onNavigateToFragment(EventDetailsActivity.EventDetailsFragmentType.EVENT_DETAILS)
            is EditIdeaActivity -> navigationListener.onNavigateToFragment(EditIdeaActivity.CreateEventFragmentType.NEW_EVENT)
            else -> Timber.e("[SELECT_WHERE] Don't know how to navigate to host fragment with: $navigationListener")
        }
    }
    catch (error: Throwable) {
        Timber.e("[SELECT_WHERE] Error navigating to the host fragment of SelectWhereFromNearbyFragment: $error")
    }







    /**
     * Picker callback. The actionId must match the one passed to DatePickerDialogFragment.show.
     */
    override fun onDateSelected(date: Calendar, actionId: Int) {
        try {

            // A date in the past is replaced by today
            val today = getCurrentDateWithNormalizedTime()
            // Example: picking yesterday shows the error toast and stores today's normalized date
            // instead.
            val updatedDate = if (date.before(today)) {
                showToastShort(getString(R.string.error_date_before_today))
                today
            }
            else {
                date
            }

            // Only SELECT_START_DATE is handled; any other id is ignored.
            when (actionId) {
                ActionID.SELECT_START_DATE -> viewModel.startDate = updatedDate
            }
        }
        catch (error: Throwable) {
            Timber.e("[SELECT_WHEN] Error setting a date: $error")
        }
    }








    /**
     * Bound into the layout as its handler; each method takes the clicked View so the layout can
     * call it directly.
     */
    inner class Handler(val context: Context, val viewModel: SelectWhenSometimeAfterViewModel) {

        fun onStartDateButtonSelected(v: View) {

            // If the field has been set, open the picker on that date; otherwise use the picker's defaults
            val startDate = viewModel.startDate
            if (startDate != null) {
                // Arguments go in day, month, year order; Calendar.MONTH is zero-based (March is
                // 2) and is passed unchanged.
                DatePickerDialogFragment.show(childFragmentManager, ActionID.SELECT_START_DATE, startDate[Calendar.DAY_OF_MONTH], startDate[Calendar.MONTH], startDate[Calendar.YEAR])
            }
            else {
                // With no stored date, the picker opens on its own default date.
                DatePickerDialogFragment.show(childFragmentManager, ActionID.SELECT_START_DATE)
            }
        }


        fun onSaveButtonSelected(v: View) {

            // Saving needs a start date; otherwise only a toast is shown and the screen stays
            // open.
            if (viewModel.startDate == null) {
                showToastShort(getString(R.string.error_missing_start_date))
            }
            else {
                // When this completes, getWhenItemObservable emits and the fragment returns to the
                // host.
                viewModel.updateWhenItem()
            }
        }
    }




    object ActionID {
        /**
         * Used as the picker request id so onDateSelected can tell which field the picked date
         * belongs to.
         */
        val SELECT_START_DATE = 10
    }




    companion object {

        /**
         * The arguments bundle is attached but empty; the screen reads its data from the view
         * model.
         */
        fun newInstance() = SelectWhenSometimeAfterFragment().apply {
            arguments = Bundle().apply {
            }
        }
    }
}
