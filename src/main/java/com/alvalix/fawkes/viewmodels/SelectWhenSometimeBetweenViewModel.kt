/*
 * Holds the state of a screen where the user picks a start and an end date, and turns them into a
 * BETWEEN when item handed to a SelectWhenListener. Each date setter refreshes the bound views,
 * emits a non-null date on its own observable, and marks the screen modified only when the date
 * differs from the previous one. maybePrepopulateFields copies dates from the listener's existing
 * item only when that item is of BETWEEN type. updateWhenItem requires both dates, stores the new
 * item on the listener and publishes it on whenItemObservable after onWhenSelectionDone emits.
 * removeWhenItem reports the outcome on onWhenItemRemovedObservable.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context
import android.databinding.Bindable
import com.alvalix.fawkes.BR
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.models.RealmWhenItem
import com.alvalix.fawkes.models.RealmWhenItemType
import com.alvalix.fawkes.utils.fromDateToCalendar
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.dataholder.SelectWhenListener
import java.util.Calendar
import rx.Observable
import rx.lang.kotlin.PublishSubject
import rx.subjects.PublishSubject
import timber.log.Timber

class SelectWhenSometimeBetweenViewModel(
    val selectWhenListener: SelectWhenListener,
    context: Context,
    userSessionManager: UserSessionManager,
    connectivityNinja: ConnectivityNinja
) : ViewModel(context, userSessionManager, connectivityNinja) {

    private val whenItemSubject: PublishSubject<RealmWhenItem> = PublishSubject()

    val whenItemObservable: Observable<RealmWhenItem> = whenItemSubject.asObservable()

    @get:Bindable
    var startDate: Calendar? = null
        set(value) {
            // The previous value is kept so the flag is raised only on a real change;
            // Calendar.equals compares the instant and calendar settings, so assigning an equal
            // date twice emits twice but flags only once.
            val prevStart = field
            field = value

            notifyPropertyChanged(BR.startDate)
            notifyPropertyChanged(BR.hasEnoughTimeInformation)

            if (value != null) {
                // Emitted even when the value equals the previous one; null is never emitted.
                startDateSubject.onNext(value)
                if (value != prevStart) {
                    hasScreenInformationBeenModified = true
                }
            }
        }
    /**
     * Declared after startDate, but the null initializer above writes the field directly without
     * the setter, so this subject exists before any outside assignment.
     */
    private val startDateSubject: PublishSubject<Calendar> = PublishSubject()
    val startDateObservable: Observable<Calendar> = startDateSubject.asObservable()

    @get:Bindable
    var endDate: Calendar? = null
        set(value) {
            // Same rules as startDate: emit every non-null value, flag only a changed one.
            val prevEnd = field
            field = value
            notifyPropertyChanged(BR.endDate)
            notifyPropertyChanged(BR.hasEnoughTimeInformation)

            if (value != null) {
                endDateSubject.onNext(value)
                if (value != prevEnd) {
                    hasScreenInformationBeenModified = true
                }
            }
        }
    private val endDateSubject: PublishSubject<Calendar> = PublishSubject()
    val endDateObservable: Observable<Calendar> = endDateSubject.asObservable()

    private val onWhenItemRemovedSubject: PublishSubject<Boolean> = PublishSubject()
    val onWhenItemRemovedObservable: Observable<Boolean> = onWhenItemRemovedSubject.asObservable()

    /**
     * Each date setter notifies this, so it updates when either side changes.
     */
    @get:Bindable val hasEnoughTimeInformation: Boolean
        get() = startDate != null && endDate != null

    @get:Bindable
    var hasScreenInformationBeenModified: Boolean = false

    fun maybePrepopulateFields() {
        try {
            val whenItem = selectWhenListener.whenItem
            whenItem?.let {
                // Items of other types are ignored and the fields keep their current values.
                if (RealmWhenItemType.fromType(it.type) === RealmWhenItemType.BETWEEN) {
                    val copy = RealmWhenItem(it)
                    startDate = copy.startDate.fromDateToCalendar()
                    endDate = copy.endDate.fromDateToCalendar()
                    // Reset after both assignments, since either setter may have raised the flag
                    // while loading.
                    hasScreenInformationBeenModified = false
                }
            }
        } catch (t: Throwable) {
            // Only logged; a date assigned before the failure stays set.
            Timber.e(t, "[SELECT_WHEN] Error prepopulating the UI fields")
        }
    }

    override fun deserialize(viewModelJsonString: String) {
        // no implementation
    }

    fun updateWhenItem() {
        try {
            val start = startDate
            val end = endDate
            // Throws when either date is missing, which the catch below sends to handleError; past
            // this point both lets always run.
            check(start != null && end != null)

            start?.let { startCal ->
                end?.let { endCal ->
                    val newWhenItem = RealmWhenItem(
                            type = RealmWhenItemType.BETWEEN.type,
                            startDate = startCal.time,
                            hasStartTime = false,
                            endDate = endCal.time,
                            hasEndTime = false
                    )
                    Timber.d("SELECT_WHEN] Setting this when item: $newWhenItem")
                    // Assigned before onWhenSelectionDone is subscribed, and stays assigned if
                    // that call reports an error.
                    selectWhenListener.whenItem = newWhenItem

                    // The item is published only from onNext, after the listener confirms it.
                    selectWhenListener.onWhenSelectionDone().subscribeWithNamedParams(onError = { t ->
                        Timber.e("[SELECT_WHEN] Error updating a whenItem: $t")
                        handleError(t)
                    }, onNext = {
                        Timber.d("[SELECT_WHEN] Successfully updated a when item")
                        whenItemSubject.onNext(newWhenItem)
                    })
                }
            }
        } catch (t: Throwable) {
            Timber.e("[SELECT_WHEN] Error updating a whenItem: $t")
            handleError(t)
        }
    }

    fun removeWhenItem() {
        try {
            // Observers get false on error and true on success; analytics are sent before true
            // only when a logged-in user id exists.
            selectWhenListener.onRemoveWhenSelection().subscribeWithNamedParams(
                onError = { t ->
                    Timber.e(t, "[SELECT_WHEN] Error removing a whenItem")
                    onWhenItemRemovedSubject.onNext(false)
                    handleError(t)
                },
                onNext = {
                    Timber.d("[SELECT_WHEN] Successfully removed a when item")
                    getIdForLoggedInUser()?.let {
                        // Records a move from rough time to no time, with unknown source.
                        AnalyticsManager.trackEvent(AnalyticsEvent.TrayUpdatedToNoTime(it, AnalyticsEvent.TrayUpdatedToNoTime.PreviousState.ROUGHTIME, AnalyticsEvent.ParamCreatedSource.UNKNOWN))
                        AnalyticsManager.trackEvent(AnalyticsEvent.TrayStateUpdated(it, AnalyticsEvent.TrayStateUpdated.State.UNKNOWN, AnalyticsEvent.TrayStateUpdated.State.UNKNOWN, AnalyticsEvent.TrayStateUpdated.State.NOTIME, AnalyticsEvent.ParamCreatedSource.UNKNOWN))
                    }
                    onWhenItemRemovedSubject.onNext(true)
                }
            )
        } catch (t: Throwable) {
            // A failure while setting up the subscription lands here and emits nothing on
            // onWhenItemRemovedObservable.
            Timber.e(t, "[SELECT_WHEN] Error removing a whenItem")
            handleError(t)
        }
    }
}
