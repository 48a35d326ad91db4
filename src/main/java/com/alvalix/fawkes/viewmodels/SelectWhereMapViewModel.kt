/*
 * Holds the place shown on the map screen and turns it into the chosen where item. Assigning place
 * pushes it to placeSubject, exposed read-only as placeObservable, and notifies data binding of
 * BR.place. setWhere assigns place first. When the result has coordinates, it builds a
 * RealmWhereItem with Google Places as provider, gives it to selectWhereListener, subscribes to
 * onWhereSelectionDone and emits true on whereItemSubject; without coordinates it emits false.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context

import com.alvalix.fawkes.BR
import com.alvalix.fawkes.core.ConnectModelMapper
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.LocationProviderName
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.models.PlaceResult
import com.alvalix.fawkes.models.RealmGeoPoint
import com.alvalix.fawkes.models.RealmWhereItem
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.dataholder.SelectWhereListener

import rx.Observable
import rx.subjects.PublishSubject

class SelectWhereMapViewModel constructor(
    @field:Transient
    val selectWhereListener: SelectWhereListener,
    @field:Transient
    val connectModelMapper: ConnectModelMapper,
    @field:Transient
    val dataRepository: DataRepository,
    context: Context,
    userSessionManager: UserSessionManager,
    connectivityNinja: ConnectivityNinja
) : ViewModel(context, userSessionManager, connectivityNinja) {

    @Transient
    private val placeSubject = PublishSubject.create<PlaceResult>()

    @Transient
    val whereItemSubject = PublishSubject.create<Boolean>()

    /**
     * Each assignment, including null, is passed to placeSubject and then to data binding.
     */
    var place: PlaceResult? = null
        set(value) {
            field = value
            placeSubject.onNext(value)
            notifyPropertyChanged(BR.place)
        }

    /**
     * asObservable hides the subject, so callers can only observe places, not emit them.
     */
    val placeObservable: Observable<PlaceResult>
        get() = placeSubject.asObservable()

    fun setWhere(placeResult: PlaceResult) {
        place = placeResult
        // Because place is assigned before this check, observers and binding see the place even
        // when no where item is produced.
        placeResult.coordinates?.let {
            val selectedWhere =
                RealmWhereItem(
                    name = placeResult.name,
                    geoPoint =
                    RealmGeoPoint(
                        lat =
                        it.latitude,
                        lng =
                        it.longitude
                    ),
                    providerName = LocationProviderName.GOOGLE_PLACES.providerName,
                    providerId = placeResult.venueId
                )

            selectWhereListener.whereItem = selectedWhere
            selectWhereListener
                .onWhereSelectionDone()
                .subscribeWithNamedParams()

            whereItemSubject.onNext(true)
        } ?: whereItemSubject.onNext(false)
    }

    override fun deserialize(viewModelJsonString: String) {}
}
