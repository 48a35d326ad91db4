/*
 * Backs a screen for choosing a single start date for an AFTER when item held by
 * selectWhenListener. The startDate setter refreshes data binding, emits on startDateObservable
 * and flags user changes; maybePrepopulateFields loads the listener's current item and then clears
 * that flag. updateWhenItem builds an AFTER item running from the start date to
 * getAgreedMaximumDate() with no times, stores it on the listener and emits it after
 * onWhenSelectionDone succeeds. removeWhenItem removes the item and reports true or false.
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
import com.alvalix.fawkes.utils.fromDateToCalendar
import com.alvalix.fawkes.utils.getAgreedMaximumDate
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.dataholder.SelectWhenListener

import java.util.Calendar

import rx.Observable
import rx.lang.kotlin.PublishSubject

import timber.log.Timber

class SelectWhenSometimeAfterViewModel(@Transient val selectWhenListener: SelectWhenListener, context: Context, userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja) :
    ViewModel(context, userSessionManager, connectivityNinja) {


    /**
     * Exposed only through getWhenItemObservable; as a PublishSubject it replays nothing to late
     * subscribers.
     */
    @Transient
    private val whenItemSubject = PublishSubject<RealmWhenItem>()

    @Transient
    private val startDateSubject = PublishSubject<Calendar>()
    val startDateObservable: Observable<Calendar> = startDateSubject.asObservable()

    @Transient
    private val onWhenItemRemovedSubject = PublishSubject<Boolean>()
    val onWhenItemRemovedObservable: Observable<Boolean> = onWhenItemRemovedSubject.asObservable()
    override fun deserialize(viewModelJsonString: String) {

    }


    fun getWhenItemObservable(): Observable<RealmWhenItem> = whenItemSubject.asObservable()
    var hasScreenInformationBeenModified: Boolean = false

    /**
     * Any non-null value, even one equal to the current date, marks the screen modified and is
     * emitted; null only refreshes bindings.
     */
    var startDate: Calendar? = null
        set(value) {
            field = value
            notifyPropertyChanged(BR.startDate)
            notifyPropertyChanged(BR.hasEnoughTimeInformation)

            if (value != null) {
                hasScreenInformationBeenModified = true
                startDateSubject.onNext(value)
            }
        }


    /**
     * Only a start date is needed here, since updateWhenItem fixes the end date itself.
     */
    fun getHasEnoughTimeInformation(): Boolean = startDate != null


    /**
     * The item's type is not checked, so any existing when item supplies its start date; a null
     * item changes nothing and any exception is logged and swallowed.
     */
    fun maybePrepopulateFields() {
        try {
            val rawWhenItem: RealmWhenItem? = selectWhenListener.whenItem

            rawWhenItem?.let {
                val whenItem = RealmWhenItem(rawWhenItem)
                // set local
                startDate = whenItem.startDate.fromDateToCalendar()

                // Runs after the setter flagged the change, so the loaded date does not count as a
                // user edit.
                hasScreenInformationBeenModified = false


            }
        } catch (t: Throwable) {
            Timber.e(t, "[SELECT_WHEN] Error prepopulating the UI fields")
        }
    }


    fun updateWhenItem() {
        try {
            val startDate = startDate
            // check throws IllegalStateException when there is no start date, and the catch passes
            // it to handleError; requireNotNull below likewise throws if getAgreedMaximumDate()
            // returns null.
            check(startDate != null)

            startDate?.let {
                // hasStartTime and hasEndTime are always false, so the item carries dates only.
                val whenItem = RealmWhenItem(type = RealmWhenItemType.AFTER.type, startDate = startDate.time, hasStartTime = false, endDate = requireNotNull(getAgreedMaximumDate()).time, hasEndTime = false)


                Timber.d("SELECT_WHEN] Setting this when item: $whenItem")
                // The listener holds the new item before onWhenSelectionDone is subscribed;
                // getWhenItemObservable subscribers receive it on each onNext of that call.
                selectWhenListener.whenItem = whenItem

                selectWhenListener.onWhenSelectionDone().subscribeWithNamedParams(onError = {
                    Timber.e("[SELECT_WHEN] Error updating a whenItem: $it")

                    handleError(it)
                }, onNext = {
                    Timber.d("[SELECT_WHEN] Successfully updated a when item")

                    whenItemSubject.onNext(whenItem)

                })

            }


        } catch (t: Throwable) {
            Timber.e("[SELECT_WHEN] Error updating a whenItem: $t")

            handleError(t)
        }


    }

    fun removeWhenItem() {
        try {
            // An error emits false before handleError. Success emits true after analytics, which
            // records a ROUGHTIME previous state and runs only when getIdForLoggedInUser returns
            // an id.
            selectWhenListener.onRemoveWhenSelection().subscribeWithNamedParams(onError = {
                Timber.e(it, "[SELECT_WHEN] Error removing a whenItem")

                onWhenItemRemovedSubject.onNext(false)

                handleError(it)
            }, onNext = {
                Timber.d("[SELECT_WHEN] Successfully removed a when item")

                val id = getIdForLoggedInUser()

                if (id != null) {
                    // ANALYTICS: Track: Tray type updates
                    AnalyticsManager.trackEvent(AnalyticsEvent.TrayUpdatedToNoTime(trayId = id, previousState = AnalyticsEvent.TrayUpdatedToNoTime.PreviousState.ROUGHTIME, createdSource = AnalyticsEvent.ParamCreatedSource.UNKNOWN))


                    // ANALYTICS: Track: Tray state updated
                    val trayState = AnalyticsEvent.TrayStateUpdated.State.UNKNOWN // unknown state for whenItem removal
                    AnalyticsManager.trackEvent(AnalyticsEvent.TrayStateUpdated(trayId = id, previousState = trayState, newState = trayState, newTimelineState = AnalyticsEvent.TrayStateUpdated.State.NOTIME, createdSource = AnalyticsEvent.ParamCreatedSource.UNKNOWN))


                }

                onWhenItemRemovedSubject.onNext(true)
            })


        } catch (t: Throwable) {
            // An exception while starting the call is logged and handled without emitting on
            // onWhenItemRemovedObservable.
            Timber.e(t, "[SELECT_WHEN] Error removing a whenItem")

            handleError(t)
        }

    }

}
