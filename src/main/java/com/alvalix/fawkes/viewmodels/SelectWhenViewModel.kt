/*
 * Holds the state of a time-picking screen: three rough-time items and a start date are bound to
 * the view, and the methods turn a chosen type or item into a RealmWhenItem. Every selection path
 * ends in confirmWhenItemSelection, which stores the item on SelectWhenListener, waits on
 * onWhenSelectionDone and then pushes the item out through whenItemObservable. removeWhenItem
 * follows the same listener-driven pattern to clear the time, recording analytics and reporting
 * success or failure on onWhenItemRemovedObservable. Errors are logged with Timber and passed to
 * handleError from ViewModel, not rethrown.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context
import android.databinding.Bindable

import com.alvalix.fawkes.BR
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.models.RealmWhenItem
import com.alvalix.fawkes.models.RealmWhenItemType
import com.alvalix.fawkes.utils.getAgreedMaximumDate
import com.alvalix.fawkes.utils.getAgreedMinimumDate
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.dataholder.SelectWhenListener

import java.util.Calendar

import rx.Observable
import rx.subjects.PublishSubject

import timber.log.Timber

class SelectWhenViewModel(
        @Transient val selectWhenListener: SelectWhenListener,
        @Transient val dataRepository: DataRepository,
        val context: Context,
        userSessionManager: UserSessionManager,
        connectivityNinja: ConnectivityNinja) : ViewModel(context, userSessionManager, connectivityNinja) {

    //whenItems for rough times
    @Bindable
    var thisWeekendWhenItem: RealmWhenItem? = null
        set(value) {
            field = value
            // Each rough-time setter notifies data binding with its own BR id;
            // updateWhenItemRoughTime reads these fields when the matching option is picked, so
            // they must be filled before then.
            notifyPropertyChanged(BR.thisWeekendWhenItem)
        }

    @Bindable
    var nextWeekendWhenItem: RealmWhenItem? = null
        set(value) {
            field = value
            notifyPropertyChanged(BR.nextWeekendWhenItem)
        }

    @Bindable
    var thisMonthWhenItem: RealmWhenItem? = null
        set(value) {
            field = value
            notifyPropertyChanged(BR.thisMonthWhenItem)
        }

    @Bindable
    var startDate: Calendar? = null
        set(value) {
            field = value
            // startDate is the boundary for BEFORE and AFTER items; while it is null,
            // updateWhenItemBeforeOrAfter does nothing at all.
            notifyPropertyChanged(BR.startDate)
        }

    @Transient
    private val onWhenItemRemovedSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()
    /**
     * This val is computed once at construction, so the subject above must be declared first or
     * asObservable would run on a still-null field.
     */
    val onWhenItemRemovedObservable: Observable<Boolean> = onWhenItemRemovedSubject.asObservable()


    fun updateWhenItem(realmWhenItemType: RealmWhenItemType) {
        // This catch sees only exceptions thrown synchronously by the routing; each helper has its
        // own try block, so most failures are handled one level down.
        try {
            when (realmWhenItemType) {
                // BEFORE and AFTER are built here and rough times are handed on. Every other type is
                // ignored without a log line.
                RealmWhenItemType.BEFORE, RealmWhenItemType.AFTER -> updateWhenItemBeforeOrAfter(realmWhenItemType)
                RealmWhenItemType.WEEKEND_THIS, RealmWhenItemType.WEEKEND_NEXT, RealmWhenItemType.MONTH_THIS -> updateWhenItemRoughTime(realmWhenItemType)
                else -> {
                }
            }
        } catch (t: Throwable) {
            Timber.e("[SELECT_WHEN] Error updating a whenItem: $t")
            handleError(throwable = t)
        }
    }

    /**
     * Update the current when block depending on a when item you've passed
     */
    fun updateWhenItem(realmWhenItem: RealmWhenItem) {
        try {
            // Only BETWEEN items are confirmed as passed; any other type is only logged. Any
            // exception from fromType on an unrecognised type string lands in the catch below.
            val realmWhenItemType = RealmWhenItemType.fromType(realmWhenItem.type)
            when (realmWhenItemType) {
                RealmWhenItemType.BETWEEN -> {
                    confirmWhenItemSelection(realmWhenItem)
                }
                else -> Timber.e("[SELECT_WHEN] only call this method when setting directly from a when block")
            }
        } catch (t: Throwable) {
            Timber.e("[SELECT_WHEN] Error updating a whenItem: $t")
            handleError(throwable = t)
        }
    }

    /**
     * This should be called with rough times
     */
    private fun updateWhenItemRoughTime(realmWhenItemType: RealmWhenItemType) {
        try {
            when (realmWhenItemType) {
                RealmWhenItemType.WEEKEND_THIS -> {
                    // confirmWhenItemSelection returns Unit, so let yields a non-null value
                    // whenever the field is set; the throw fires only when the field is null, and
                    // the catch below turns it into handleError.
                    thisWeekendWhenItem?.let { confirmWhenItemSelection(it) }
                            ?: throw IllegalArgumentException("Required value was null.")
                }
                RealmWhenItemType.WEEKEND_NEXT -> {
                    nextWeekendWhenItem?.let { confirmWhenItemSelection(it) }
                            ?: throw IllegalArgumentException("Required value was null.")
                }
                RealmWhenItemType.MONTH_THIS -> {
                    thisMonthWhenItem?.let { confirmWhenItemSelection(it) }
                            ?: throw IllegalArgumentException("Required value was null.")
                }
                else -> {
                    Timber.e("[SELECT_WHEN] Don't know how to handle a non rough time when item update")
                }
            }
        } catch (t: Throwable) {
            Timber.e("[SELECT_WHEN] Error updating a whenItem: $t")
            handleError(throwable = t)
        }
    }

    /**
     * Hands the when item to the listener and publishes it once the selection is confirmed
     */
    private fun confirmWhenItemSelection(whenItem: RealmWhenItem) {
        // The item is stored on the listener before onWhenSelectionDone is subscribed to;
        // whenItemSubject emits it only on that observable's onNext, once per onNext, and an
        // onError emits nothing.
        selectWhenListener.whenItem = whenItem
        selectWhenListener.onWhenSelectionDone().subscribeWithNamedParams(
                onNext = {
                    Timber.d("[SELECT_WHEN] Successfully updated a when item")
                    whenItemSubject.onNext(whenItem)
                },
                onError = {
                    Timber.e("[SELECT_WHEN] Error updating a whenItem: $it")
                    handleError(throwable = it)
                }
        )
    }

    private fun updateWhenItemBeforeOrAfter(realmWhenItemType: RealmWhenItemType) {
        try {
            // With startDate S, AFTER yields S up to the agreed maximum date and BEFORE yields the
            // agreed minimum date up to S; both clear the time flags, so only the day counts.
            if (startDate != null) {
                var whenItem: RealmWhenItem
                if (realmWhenItemType.type == RealmWhenItemType.AFTER.type) {
                    whenItem = RealmWhenItem(
                            type = realmWhenItemType.type,
                            startDate = startDate!!.time,
                            endDate = requireNotNull(getAgreedMaximumDate()).time,
                            hasStartTime = false,
                            hasEndTime = false
                    )
                } else if (realmWhenItemType.type == RealmWhenItemType.BEFORE.type) {
                    whenItem = RealmWhenItem(
                            type = realmWhenItemType.type,
                            startDate = requireNotNull(getAgreedMinimumDate()).time,
                            endDate = startDate!!.time,
                            hasStartTime = false,
                            hasEndTime = false
                    )
                } else {
                    Timber.e("[SELECT_WHEN] Won't process a non before or after whenItemType")
                    return
                }
                Timber.d("SELECT_WHEN] Setting this when item: $whenItem")
                confirmWhenItemSelection(whenItem)
            }
        } catch (t: Throwable) {
            Timber.e("[SELECT_WHEN] Error updating a whenItem: $t")
            handleError(throwable = t)
        }
    }

    fun saveAnimCount(count: Int) {
        // The count is persisted through the repository with this context; getAnimCount reads it
        // back the same way.
        dataRepository.saveTimePickerAnimationCount(context, count)
    }

    fun getAnimCount(): Int = dataRepository.getTimePickerAnimationCount(context)

    @Transient
    private val whenItemSubject = PublishSubject.create<RealmWhenItem>()
    /**
     * As a getter, each access wraps the subject anew, so declaration order does not matter here;
     * PublishSubject replays nothing, so subscribers must attach before a selection is confirmed.
     */
    val whenItemObservable: Observable<RealmWhenItem>
        get() = whenItemSubject.asObservable()

    override fun deserialize(viewModelJsonString: String) {
    }

    fun removeWhenItem() {
        try {
            // A successful removal emits true on onWhenItemRemovedSubject, a failed one emits
            // false before handleError, so subscribers get a result either way.
            selectWhenListener.onRemoveWhenSelection().subscribeWithNamedParams(
                onNext = {
                    Timber.d("[SELECT_WHEN] Successfully removed a when item")

                    val user = getIdForLoggedInUser()
                    if(user != null) {
                        // Both analytics events are sent only when a logged-in user id exists; the
                        // id is used as the trayId, and true is emitted regardless.
                        AnalyticsManager.trackEvent(
                            AnalyticsEvent.TrayUpdatedToNoTime(
                                trayId = user,
                                previousState = AnalyticsEvent.TrayUpdatedToNoTime.PreviousState.ROUGHTIME,
                                createdSource = AnalyticsEvent.ParamCreatedSource.UNKNOWN
                            )
                        )
                        AnalyticsManager.trackEvent(
                            AnalyticsEvent.TrayStateUpdated(
                                trayId = user,
                                previousState = AnalyticsEvent.TrayStateUpdated.State.UNKNOWN,
                                newTimelineState = AnalyticsEvent.TrayStateUpdated.State.UNKNOWN,
                                newState = AnalyticsEvent.TrayStateUpdated.State.NOTIME,
                                createdSource = AnalyticsEvent.ParamCreatedSource.UNKNOWN
                            )
                        )
                    }

                    onWhenItemRemovedSubject.onNext(true)
                },
                onError = {
                    Timber.e(it, "[SELECT_WHEN] Error removing a whenItem")
                    onWhenItemRemovedSubject.onNext(false)
                    handleError(throwable = it)
                }
            )
        } catch (t: Throwable) {
            Timber.e(t, "[SELECT_WHEN] Error removing a whenItem")
            handleError(throwable = t)
        }
    }
}
