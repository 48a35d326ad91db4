/*
 * Declares a Retrofit call to the image search endpoint. It sends the search filters as query
 * parameters and the subscription key as a request header, and delivers the parsed BingPhotos
 * through an RxJava Observable.
 */
package com.alvalix.fawkes.api.images

import com.alvalix.fawkes.api.images.models.BingPhotos
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import rx.Observable

interface BingPhotoAPI {
    @GET("/bing/v5.0/images/search")
    fun searchForPhoto(
            @Query("q") query: String,
            @Query("count") count: Int,
            @Query("safeSearch") safeSearch: String,
            @Query("imageType") imageType: String,
            @Query("license") license: String,
            @Header("Ocp-Apim-Subscription-Key") subscriptionKey: String): Observable<BingPhotos>
}
