/*
 * Retrofit interface with one POST call that sends the subscription details as URL query
 * parameters and emits a SubscribeResponse through an RxJava Observable.
 */
package com.alvalix.fawkes.api.maitre.models

import retrofit2.http.POST
import retrofit2.http.Query

import rx.Observable

interface MaitreAPI {

  @POST("subscribe")
  fun subscribe(@Query("uuid") uuid: String,
                @Query("api_token") apiToken: String,
                @Query("email") email: String,
                @Query("hosting_url") hostingUrl: String): Observable<SubscribeResponse>
}
