/*
 * Declares the Retrofit endpoint for Instagram's OAuth token exchange: a form-encoded POST that
 * carries the client credentials, grant type, redirect URI and authorization code, and whose JSON
 * reply is parsed into an InstagramResponse and delivered as an Observable.
 */
package com.alvalix.connectcom.sources.instagram;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import rx.Observable;

public interface InstagramAPI {
    @FormUrlEncoded
    @POST("/oauth/access_token")
    Observable<InstagramResponse> requestAccessToken(@Field(value = "client_id") final String clientId,
                                                     @Field(value = "client_secret") final String clientSecret,
                                                     @Field(value = "grant_type") final String grantType,
                                                     @Field(value = "redirect_uri") final String redirectUri,
                                                     @Field(value = "code") final String code);
}
