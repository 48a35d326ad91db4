/*
 * Declares, for Retrofit, one form-encoded POST to /oauth2/authorize that sends client id,
 * response type and redirect URI and emits the parsed FoursquareResponse as an Observable.
 */
package com.alvalix.connectcom.sources.foursquare;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import rx.Observable;

/**
 * RetroFit definition of the Foursquare API
 */
public interface FoursquareAPI {
    @FormUrlEncoded
    @POST("/oauth2/authorize")
    Observable<FoursquareResponse> authorize(@Field("client_id") String clientId, @Field("response_type") String responseType, @Field("redirect_uri") String redirectUrl);
}
