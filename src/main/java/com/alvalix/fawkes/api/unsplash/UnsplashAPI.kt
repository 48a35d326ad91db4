package com.alvalix.fawkes.api.unsplash

import com.alvalix.fawkes.api.unsplash.models.UnsplashPhoto

import retrofit2.http.GET
import retrofit2.http.Query

import rx.Observable

/**
 * Unsplash photo search. The base URL has no path, so the path here is absolute; the client id
 * is added by an interceptor.
 */
interface UnsplashAPI {

    @GET("/photos/search")
    fun searchPhotos(@Query("query") query: String,
                     @Query("page") page: Int? = null,
                     @Query("per_page") perPage: Int? = null): Observable<List<UnsplashPhoto>>
}
