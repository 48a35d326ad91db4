/*
 * Retrofit interface that reads a user's stream from one endpoint, either as a filtered page or as
 * a single item selected by id.
 */
package com.alvalix.fawkes.api.stream

import com.alvalix.fawkes.api.stream.models.GetStreamResponse

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

import rx.Observable

interface StreamApi {
    /**
     * Retrofit leaves null arguments out of the query string, so callers pass only the filters and
     * paging values they need.
     */
    @GET("users/{id}/stream")
    abstract fun getStream(
        @Path("id") userId: Long,
        @Query("lat") lat: Double? = null,
        @Query("lng") lng: Double? = null,
        @Query("cat") cat: String? = null,
        @Query("limit") limit: Int? = null,
        @Query("skip") skip: Int? = null): Observable<GetStreamResponse>

    @GET("users/{id}/stream")
    abstract fun getStreamItemById(
        @Path("id") userId: Long,
        @Query("id") itemId: String): Observable<GetStreamResponse>
}
