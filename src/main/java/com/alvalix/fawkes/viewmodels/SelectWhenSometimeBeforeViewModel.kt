/*
 * Holds the state of a screen where the user picks only an end date, and turns that date into a
 * BEFORE when item handed to a SelectWhenListener. Setting endDate refreshes the bound views and
 * pushes a non-null date onto endDateObservable. maybePrepopulateFields fills the date from the
 * listener's existing item and then clears the modified flag. updateWhenItem builds an item that
 * starts at getAgreedMinimumDate, stores it on the listener, and publishes it on
 * whenItemObservable only after onWhenSelectionDone emits. removeWhenItem reports the outcome on
 * onWhenItemRemovedObservable.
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
import com.alvalix.fawkes.utils.getAgreedMinimumDate
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.dataholder.SelectWhenListener
import java.util.Calendar
import rx.Observable
import rx.lang.kotlin.PublishSubject
import rx.subjects.PublishSubject
import timber.log.Timber

class SelectWhenSometimeBeforeViewModel(
    val selectWhenListener: SelectWhenListener,
    context: Context,
    userSessionManager: UserSessionManager,
    connectivityNinja: ConnectivityNinja
) : ViewModel(context, userSessionManager, connectivityNinja) {

    @get:Bindable
    var endDate: Calendar? = null
        set(value) {
            // hasEnoughTimeInformation is notified too because it is computed from endDate.
            field = value
            notifyPropertyChanged(BR.endDate)
            notifyPropertyChanged(BR.hasEnoughTimeInformation)
            // Null only clears the field; it is neither emitted nor counted as a change. Any
            // non-null assignment, even of the same date, sets the modified flag.
            if (value != null) {
                hasScreenInformationBeenModified = true
                endDateSubject.onNext(value)
            }
        }

    /**
     * Set by non-null endDate assignments and reset by maybePrepopulateFields; assigning it calls
     * no notifyPropertyChanged.
     */
    @get:Bindable
    var hasScreenInformationBeenModified: Boolean = false

    private val whenItemSubject: PublishSubject<RealmWhenItem> = PublishSubject()
    /**
     * Custom getter, so asObservable is called on each access rather than once.
     */
    val whenItemObservable: Observable<RealmWhenItem>
        get() = whenItemSubject.asObservable()

    private val endDateSubject: PublishSubject<Calendar> = PublishSubject()
    val endDateObservable: Observable<Calendar> = endDateSubject.asObservable()

    private val onWhenItemRemovedSubject: PublishSubject<Boolean> = PublishSubject()
    val onWhenItemRemovedObservable: Observable<Boolean> = onWhenItemRemovedSubject.asObservable()

    /**
     * No backing field; views learn of changes only through the notification in endDate's setter.
     */
    @get:Bindable val hasEnoughTimeInformation: Boolean
        get() = endDate != null

    fun maybePrepopulateFields() {
        try {
            val whenItem = selectWhenListener.whenItem
            // An existing item of any type is used; only its end date is read.
            if (whenItem != null) {
                val copy = RealmWhenItem(whenItem)
                endDate = copy.endDate.fromDateToCalendar()
                // Reset because the endDate assignment above raised the flag, so loaded data alone
                // does not count as a user change.
                hasScreenInformationBeenModified = false
            }
        } catch (t: Throwable) {
            // Only logged, not passed to handleError.
            Timber.e(t, "[SELECT_WHEN] Error prepopulating the UI fields")
        }
    }

    override fun deserialize(viewModelJsonString: String) {
        // no implementation
    }

    fun updateWhenItem() {
        try {
            val endDate = endDate
            // Throws IllegalStateException when no date is chosen, which the catch below sends to
            // handleError; past this point the let always runs.
            check(endDate != null)

            endDate?.let { end ->
                val newWhenItem = RealmWhenItem(
                    type = RealmWhenItemType.BEFORE.type,
                    startDate = requireNotNull(getAgreedMinimumDate()).time,
                    hasStartTime = false,
                    endDate = end.time,
                    hasEndTime = false
                )
                Timber.d("SELECT_WHEN] Setting this when item: $newWhenItem")
                // The item is assigned to the listener before onWhenSelectionDone is subscribed,
                // and stays assigned if that call reports an error.
                selectWhenListener.whenItem = newWhenItem

                // whenItemSubject emits only from onNext, so observers see the item only after the
                // listener confirms it.
                selectWhenListener.onWhenSelectionDone().subscribeWithNamedParams(onError = { t ->
                    Timber.e("[SELECT_WHEN] Error updating a whenItem: $t")
                    handleError(t)
                }, onNext = {
                    Timber.d("[SELECT_WHEN] Successfully updated a when item")
                    whenItemSubject.onNext(newWhenItem)
                })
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
