/*
 * Records a Place picked by the user and signals the pick to observers. Every assignment to
 * selectedWhere, including null, stores the value and then emits Unit on onPlaceSelectedSubject,
 * which callers read through onPlaceSelectedObservable. The emission carries no data, so observers
 * read selectedWhere when it arrives.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context

import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.LocationProviderName
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.models.RealmGeoPoint
import com.alvalix.fawkes.models.RealmWhereItem
import com.alvalix.fawkes.viewmodels.dataholder.SelectWhereListener
import com.google.android.gms.location.places.Place

import rx.Observable
import rx.subjects.PublishSubject

class SelectWhereViewModel constructor(
    @field:Transient
    val selectWhereListener: SelectWhereListener,
    context: Context,
    userSessionManager: UserSessionManager,
    connectivityNinja: ConnectivityNinja
) : ViewModel(context, userSessionManager, connectivityNinja) {

    /**
     * Emits Unit only; the picked place itself stays in selectedWhere.
     */
    private val onPlaceSelectedSubject = PublishSubject.create<Unit>()
    val onPlaceSelectedObservable: Observable<Unit>
        get() = onPlaceSelectedSubject.asObservable()

    var selectedWhere: Place? = null
        set(value) {
            val selectedWhere =
                RealmWhereItem(
                    name = value?.name?.toString(),
                    providerName = LocationProviderName.GOOGLE_PLACES.providerName,
                    providerId = value?.id,
                    geoPoint =
                    RealmGeoPoint(
                        lat =
                        value?.latLng?.latitude,
                        lng =
                        value?.latLng?.longitude
                    )
                )
            // The field is set before the emission so that a subscriber reading selectedWhere on
            // the event gets the new Place.
            field = value
            onPlaceSelectedSubject.onNext(Unit)
        }

    override fun deserialize(viewModelJsonString: String) {}
}
