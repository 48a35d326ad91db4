package com.alvalix.fawkes.api.elasticsearch

import com.google.gson.JsonObject

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

import rx.Observable

/**
 * The search service. The body is an Elasticsearch query such as the ones ElasticSearchQueries
 * builds; the answer is the raw Elasticsearch result (hits.hits[]._source are people).
 */
interface ElasticSearchAPI {

    @POST("people/_search")
    fun searchPeople(@Body query: RequestBody): Observable<JsonObject>
}
