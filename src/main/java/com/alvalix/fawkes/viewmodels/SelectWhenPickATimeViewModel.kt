/*
 * Backs a screen for choosing a specific start date and an optional end date, each with an
 * optional time-of-day flag, for the when item held by selectWhenListener. Setters push changes to
 * data binding through notifyPropertyChanged and to PublishSubjects, and flag that the user
 * changed something. maybePrepopulateFields loads an existing SPECIFIC item and then clears that
 * flag, so it is meant to run before user edits. updateWhenItem builds a SPECIFIC item, stores it
 * on the listener and emits it once onWhenSelectionDone succeeds. removeWhenItem asks the listener
 * to remove the item, tracks analytics and reports the outcome as true or false.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context

import com.alvalix.fawkes.BR
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.models.RealmWhenItem
import com.alvalix.fawkes.models.RealmWhenItemType
import com.alvalix.fawkes.utils.areDayMonthAndYearEquals
import com.alvalix.fawkes.utils.fromDateToCalendar
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.dataholder.SelectWhenListener

import java.util.Calendar

import rx.Observable
import rx.lang.kotlin.PublishSubject

import timber.log.Timber

class SelectWhenPickATimeViewModel(@Transient val selectWhenListener: SelectWhenListener, context: Context, userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja) : ViewModel(context, userSessionManager, connectivityNinja) {

    /**
     * PublishSubjects replay nothing, so subscribers see only values emitted after they subscribe;
     * each subject is exposed read-only through asObservable.
     */
    @Transient
    private val whenItemSubject = PublishSubject<RealmWhenItem>()

    val whenItemObservable: Observable<RealmWhenItem> = whenItemSubject.asObservable()


    @Transient
    private val startDateSubject = PublishSubject<Calendar>()
    val startDateObservable: Observable<Calendar> = startDateSubject.asObservable()


    @Transient
    private val endDateSubject = PublishSubject<Calendar>()
    val endDateObservable: Observable<Calendar> = endDateSubject.asObservable()

    @Transient
    private val onWhenItemRemovedSubject = PublishSubject<Boolean>()
    val onWhenItemRemovedObservable: Observable<Boolean> = onWhenItemRemovedSubject.asObservable()

    /**
     * Set to true by the date and time-flag setters and reset to false at the end of
     * maybePrepopulateFields, so it reflects only changes made after prepopulating.
     */
    var hasScreenInformationBeenModified: Boolean = false

    /**
     * Setting null still refreshes bindings but neither emits nor marks the screen modified. A
     * non-null value is always emitted, but it marks the screen modified only if it differs from
     * the previous Calendar by equals, so re-setting an equal value emits without flagging.
     */
    var startDate: Calendar? = null
        set(value) {
            val oldValue = field
            field = value
            notifyPropertyChanged(BR.startDate)
            notifyPropertyChanged(BR.hasEnoughTimeInformation)
            if (value != null) {
                startDateSubject.onNext(value)
                if (field != oldValue) {
                    hasScreenInformationBeenModified = true
                }
            }
        }


    /**
     * Follows the same rules as startDate: null only refreshes bindings, and a non-null value
     * always emits but marks the screen modified only when it is unequal to the previous value.
     */
    var endDate: Calendar? = null
        set(value) {
            val oldValue = field
            field = value
            notifyPropertyChanged(BR.endDate)
            notifyPropertyChanged(BR.hasEnoughTimeInformation)

            if (value != null) {
                endDateSubject.onNext(value)
                if (field != oldValue) {
                    hasScreenInformationBeenModified = true
                }
            }
        }


    /**
     * Unlike the dates, this marks the screen modified on every assignment, even of the same
     * value; startDate is re-notified as well so bindings that read it re-evaluate.
     */
    var hasStartTime: Boolean = false
        set(value) {
            field = value
            hasScreenInformationBeenModified = true
            notifyPropertyChanged(BR.startDate)
            notifyPropertyChanged(BR.hasStartTime)
            notifyPropertyChanged(BR.hasEnoughTimeInformation)
        }


    var hasEndTime: Boolean = false
        set(value) {
            field = value
            hasScreenInformationBeenModified = true
            notifyPropertyChanged(BR.endDate)
            notifyPropertyChanged(BR.hasEndTime)
            notifyPropertyChanged(BR.hasEnoughTimeInformation)
        }


    // evaluated each time it is read
    val isRoughTime: Boolean
        get() = startDate != null && endDate != null && !(hasStartTime && hasEndTime)




    override fun deserialize(viewModelJsonString: String) {

    }

    /**
     * Only SPECIFIC items are loaded; other types and a null item leave the fields untouched, and
     * any exception is logged and swallowed.
     */
    fun maybePrepopulateFields() {

        try {
            val rawWhenItem: RealmWhenItem? = selectWhenListener.whenItem

            rawWhenItem?.let {
                val type = RealmWhenItemType.fromType(rawWhenItem.type)

                if (type == RealmWhenItemType.SPECIFIC) {
                    val whenItem = RealmWhenItem(rawWhenItem)

                    // set start and end dates
                    val startDate = whenItem.startDate.fromDateToCalendar()
                    val endDate = whenItem.endDate.fromDateToCalendar()

                    this.startDate = startDate

                    // The end date is applied only when it falls on a different calendar day from
                    // the start, so a same-day item shows just the start date; updateWhenItem then
                    // rebuilds such an item with the start date as its end.
                    if (startDate != null && endDate != null && !areDayMonthAndYearEquals(startDate, endDate)) {
                        this.endDate = endDate
                    }

                    //set start and endtime
                    hasStartTime = whenItem.hasStartTime ?: false
                    hasEndTime = whenItem.hasEndTime ?: false
                    // The setters above marked the screen modified; resetting the flag last keeps
                    // prepopulated values from counting as user edits.
                    hasScreenInformationBeenModified = false

                }

            }
        }catch (t: Throwable) {
            Timber.e(t, "[SELECT_WHEN] Error prepopulating the UI fields")
        }

    }

    /**
     * && binds tighter than ||, so beyond a start date this needs one of three cases: no start
     * time; no end date and no end time; or an end time with an end date. Example: hasStartTime
     * and hasEndTime true with endDate null gives false.
     */
    fun getHasEnoughTimeInformation(): Boolean = startDate != null && (!hasStartTime || endDate == null && !hasEndTime || hasEndTime && endDate != null)


    /**
     * A missing start date throws inside the try and goes to handleError. With no end date, the
     * item ends at the start instant and hasEndTime copies hasStartTime, so a 10:00 start with a
     * time ends at 10:00 with a time.
     */
    fun updateWhenItem() {
        try {
            val startDate = startDate ?: throw IllegalArgumentException("Required value was null.")
            val endDate = endDate

            val actualEndDate = if (endDate == null) startDate else endDate
            val actualHasEndTime = if (endDate == null) hasStartTime else hasEndTime

            val whenItem = RealmWhenItem(RealmWhenItemType.SPECIFIC.type, startDate = startDate.time, hasStartTime = hasStartTime, endDate = actualEndDate.time, hasEndTime = actualHasEndTime)

            Timber.d("SELECT_WHEN] Setting this when item: $whenItem")
            // The listener holds the new item before onWhenSelectionDone is subscribed, and
            // whenItemObservable emits it once per onNext of that call.
            selectWhenListener.whenItem = whenItem

            selectWhenListener.onWhenSelectionDone().subscribeWithNamedParams(onError = {
                Timber.e(it, "[SELECT_WHEN] Error updating a whenItem")

                handleError(it)
            }, onNext = {
                Timber.d("[SELECT_WHEN] Successfully updated a when item")

                whenItemSubject.onNext(whenItem)

            })


        } catch (t: Throwable) {
            Timber.e("[SELECT_WHEN] Error updating a whenItem: $t")

            handleError(t)
        }


    }


    /**
     * Success emits true after analytics, which runs only when getIdForLoggedInUser returns an id;
     * an error from onRemoveWhenSelection emits false before handleError.
     */
    fun removeWhenItem() {
        try {
            selectWhenListener.onRemoveWhenSelection().subscribeWithNamedParams(onError = {
                Timber.e(it, "[SELECT_WHEN] Error removing a whenItem")

                onWhenItemRemovedSubject.onNext(false)

                handleError(it)
            }, onNext = {
                Timber.d("[SELECT_WHEN] Successfully removed a when item")

                val id = getIdForLoggedInUser()

                if (id != null) {
                    // ANALYTICS: Track: Tray type updates
                    AnalyticsManager.trackEvent(AnalyticsEvent.TrayUpdatedToNoTime(trayId = id, previousState = AnalyticsEvent.TrayUpdatedToNoTime.PreviousState.SPECIFIC, createdSource = AnalyticsEvent.ParamCreatedSource.UNKNOWN))


                    // ANALYTICS: Track: Tray state updated
                    val trayState = AnalyticsEvent.TrayStateUpdated.State.UNKNOWN // unknown state for whenItem removal
                    // Previous and current states are both UNKNOWN, so only newTimelineState records the
                    // move to NOTIME.
                    AnalyticsManager.trackEvent(AnalyticsEvent.TrayStateUpdated(trayId = id, previousState = trayState, newState = trayState, newTimelineState = AnalyticsEvent.TrayStateUpdated.State.NOTIME, createdSource = AnalyticsEvent.ParamCreatedSource.UNKNOWN))
                }

                onWhenItemRemovedSubject.onNext(true)
            })


        } catch (t: Throwable) {
            // An exception thrown while starting the call is only logged and passed to
            // handleError, so onWhenItemRemovedObservable emits nothing in that case.
            Timber.e(t, "[SELECT_WHEN] Error removing a whenItem")

            handleError(t)
        }

    }

}
