package com.alvalix.fawkes.api.graph

import com.alvalix.fawkes.api.graph.models.Blockee
import com.alvalix.fawkes.api.graph.models.SearchResults

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import rx.Observable

/**
 * The graph service: who a user knows, and whom they blocked. Paths resolve under the base URL.
 */
interface GraphApi {

    /**
     * Searches the people related to the user. A null query lists them all; the three flags pick
     * which groups of results come back.
     */
    @GET("users/{id}/search")
    fun searchPeople(@Path("id") userId: Long,
                       @Query("q") query: String?,
                       @Query("friends") friends: Boolean?,
                       @Query("contacts") contacts: Boolean?,
                       @Query("others") others: Boolean?): Observable<SearchResults>

    @GET("users/{id}/search")
    fun searchPeopleBlocking(@Path("id") userId: Long,
                               @Query("q") query: String?,
                               @Query("friends") friends: Boolean?,
                               @Query("contacts") contacts: Boolean?,
                               @Query("others") others: Boolean?): Call<SearchResults>

    @GET("users/{id}/blockees")
    fun getBlockees(@Path("id") userId: Long): Observable<List<Blockee>>

    @PUT("users/{id}/blockees/{blockeeId}")
    fun putBlockee(@Path("id") userId: Long,
                   @Path("blockeeId") blockeeId: Long,
                   @Body blockee: Blockee): Observable<Blockee>

    @DELETE("users/{id}/blockees/{blockeeId}")
    fun deleteBlockee(@Path("id") userId: Long,
                      @Path("blockeeId") blockeeId: Long): Observable<Void>
}
