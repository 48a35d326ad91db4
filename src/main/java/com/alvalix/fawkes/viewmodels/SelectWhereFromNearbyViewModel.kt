/*
 * Turns a place chosen from a nearby or search list into the selected where item and reports
 * whether that worked. A PlaceResult arrives directly, or as a Place converted by
 * connectModelMapper. If it has coordinates, a RealmWhereItem with Google Places as provider is
 * built and handed to selectWhereListener, onWhereSelectionDone is subscribed, and
 * whereItemSubject emits true; otherwise it emits false. Nearby results flow through
 * placeNearbyResults into placeSearchResults, which pushes each new list to placesSubject for the
 * view.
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
import com.google.android.gms.location.places.Place

import rx.subjects.PublishSubject

import timber.log.Timber

class SelectWhereFromNearbyViewModel constructor(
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

    var placeResult: PlaceResult? = null

    /**
     * Data-binding property: every assignment notifies
     * BR.shouldShowLocationPermissionDeniedBanner, even when the value does not change.
     */
    var shouldShowLocationPermissionDeniedBanner: Boolean = false
        set(value) {
            field = value
            notifyPropertyChanged(BR.shouldShowLocationPermissionDeniedBanner)
        }

    @Transient
    val placesSubject = PublishSubject.create<List<PlaceResult>>()

    @Transient
    val whereItemSubject = PublishSubject.create<Boolean>()

    /**
     * Setting nearby results also replaces the search results, so the shown list resets to the
     * nearby set and placesSubject emits it.
     */
    var placeNearbyResults: List<PlaceResult> = mutableListOf()
        set(value) {
            field = value
            placeSearchResults = value
        }

    var placeSearchResults: List<PlaceResult> = mutableListOf()
        set(value) {
            field = value
            // A PublishSubject only delivers to current subscribers, so a list set before the view
            // subscribes is not replayed to it.
            placesSubject.onNext(value)
        }

    init {
        Timber.d("[DAGGER] Creating a SelectWhereFromNearbyViewModel")
        showingProgressBar = false
    }

    /**
     * placeResult is stored before the coordinates check, so it is kept even when the selection
     * fails and false is emitted.
     */
    fun setWhere(placeResult: PlaceResult) {
        this.placeResult = placeResult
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
            // whereItem is assigned before onWhereSelectionDone is called, so the completion step
            // can read the new item.
            selectWhereListener
                .onWhereSelectionDone()
                .subscribeWithNamedParams()

            whereItemSubject.onNext(true)
        } ?: whereItemSubject.onNext(false)
    }

    fun setWhere(place: Place) {
        // The Place overload only maps and delegates, so both entry points share the same
        // coordinate check and emissions.
        val placeResult: PlaceResult = connectModelMapper.map(place)
        setWhere(placeResult)
    }

    override fun deserialize(viewModelJsonString: String) {}
}
