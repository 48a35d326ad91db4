/*
 * Tracks a chosen place and lets the user clear it. Assigning place stores it, pushes it to
 * placeObservable subscribers and refreshes data binding, in that order. onRemoveLocation asks
 * selectWhereListener to remove the selection and, on success, emits on onNavigateBackSubject;
 * errors are logged and passed to handleError.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context
import com.alvalix.fawkes.BR
import com.alvalix.fawkes.core.ConnectModelMapper
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.models.PlaceResult
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.dataholder.SelectWhereListener
import rx.Observable
import rx.lang.kotlin.PublishSubject
import rx.subjects.PublishSubject
import timber.log.Timber

class EditWhereViewModel(
        @Transient val selectWhereListener: SelectWhereListener,
        @Transient val connectModelMapper: ConnectModelMapper,
        @Transient val dataRepository: DataRepository,
        context: Context,
        userSessionManager: UserSessionManager,
        connectivityNinja: ConnectivityNinja)
    : ViewModel(context, userSessionManager, connectivityNinja) {

    // Private observable for the place that was chosen
    @Transient private val placeSubject = PublishSubject<PlaceResult>()
    /**
     * A PublishSubject replays nothing, so subscribers see only places assigned after they
     * subscribe.
     */
    val placeObservable: Observable<PlaceResult>
        get() = placeSubject.asObservable()

    var place: PlaceResult? = null
        set(placeResult) {
            field = placeResult

            // A null assignment is emitted as well, so subscribers must handle null.
            placeSubject.onNext(placeResult)

            notifyPropertyChanged(BR.place)
        }

    // Don't do any serialization for now
    override fun deserialize(viewModelJsonString: String) {
        // Nothing yet
    }

    fun onRemoveLocation() {
        // Nothing is emitted on error, so the screen stays open when removal fails.
        selectWhereListener.onRemoveWhereSelection()
                .subscribeWithNamedParams(onError = {
                    Timber.e("[EDIT_WHERE] Error removing the user location: " + it)

                    handleError(it)
                }, onNext = {
                    // Trigger a back once the location was removed
                    onNavigateBackSubject.onNext(Unit)
                })
    }
}
