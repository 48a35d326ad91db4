/*
 * Backs a screen that offers places taken from the logged-in user's ideas and records the place
 * the user picks. loadPlacesFromIdeas fetches ideas from DataRepository, reduces them to a list of
 * PlaceResult and stores it in placesFromIdeas, which notifies data binding and re-emits the list
 * on placesSubject. setWhere turns a chosen PlaceResult, or a Google Places Place mapped by
 * ConnectModelMapper, into a RealmWhereItem on SelectWhereListener and reports through
 * whereItemSubject whether a location could be set.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context
import android.databinding.Bindable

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
import com.google.android.gms.location.places.Place

import rx.subjects.PublishSubject

import timber.log.Timber

class SelectWhereFromIdeasViewModel(
        @Transient val selectWhereListener: SelectWhereListener,
        @Transient val connectModelMapper: ConnectModelMapper,
        @Transient val dataRepository: DataRepository,
        context: Context,
        userSessionManager: UserSessionManager,
        connectivityNinja: ConnectivityNinja) : ViewModel(context, userSessionManager, connectivityNinja) {

    var placeResult: PlaceResult? = null

    @Bindable
    var placesFromIdeas: List<PlaceResult> = emptyList()
        set(value) {
            field = value
            notifyPropertyChanged(BR.placesFromIdeas)
            // Every assignment, even of an equal list, both notifies binding and emits on
            // placesSubject; PublishSubject gives late subscribers nothing.
            placesSubject.onNext(value)
        }

    @Transient
    val placesSubject = PublishSubject.create<List<PlaceResult>>()
    @Transient
    val whereItemSubject = PublishSubject.create<Boolean>()

    fun setWhere(placeResult: PlaceResult) {
        // The result is stored even when it has no coordinates and is therefore rejected below.
        this.placeResult = placeResult

        if (placeResult.coordinates != null) {
            val selectedWhere = RealmWhereItem(
                name = placeResult.name,
                geoPoint = RealmGeoPoint(
                    lat = placeResult.coordinates.latitude,
                    lng = placeResult.coordinates.longitude
                ),
                providerName = LocationProviderName.GOOGLE_PLACES.providerName,
                providerId = placeResult.venueId
            )

            selectWhereListener.whereItem = selectedWhere
            // The listener's observable is subscribed without handlers, and true is emitted right
            // away, not when that observable completes.
            selectWhereListener.onWhereSelectionDone().subscribeWithNamedParams()
            whereItemSubject.onNext(true)
        } else {
            whereItemSubject.onNext(false)
        }

    }

    fun setWhere(place: Place) {
        setWhere(connectModelMapper.map(place))
    }

    fun loadPlacesFromIdeas() {
        try {
            dataRepository.getIdeas().subscribeWithNamedParams(
                onNext = { realmEventList ->
                    placesFromIdeas = realmEventList
                        .filter { event ->
                            event.creatorId == getIdForLoggedInUser()
                        }
                        .map { realmEvent ->
                            realmEvent.whereItem?.let {
                                connectModelMapper.mapToPlaceResult(sourceModel = it)
                            }
                        }
                        .distinctBy { it?.venueId }
                        .filterNotNull()
                    Timber.d("[WHERE FROM IDEAS] Got this places from ideas: $placesFromIdeas")
                },
                progressBarControlProvider = this /** This will show a progress bar on view layer */,
                onError = { handleError(throwable = it) }
            )
        } catch (t : Throwable) {
            // Only synchronous failures reach here and they are only logged; stream errors go to
            // handleError through onError.
            Timber.e(t,"[SELECT_WHERE] Error while loading places from ideas")
        }
    }

    override fun deserialize(viewModelJsonString: String) {
    }
}
