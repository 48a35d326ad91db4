/*
 * Declares a Retrofit call that fetches a place's details by place id and key, and emits the
 * parsed GooglePlace through an RxJava Observable.
 */
package com.alvalix.fawkes.api.images

import com.alvalix.fawkes.api.images.models.GooglePlace
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

interface GooglePlacesPhotoAPI {
    @GET("details/json")
    fun getPlaceDetails(@Query("placeid") placeId: String,
                        @Query("key") key: String): Observable<GooglePlace>

}
