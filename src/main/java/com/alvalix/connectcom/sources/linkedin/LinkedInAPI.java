/*
 * Declares the Retrofit calls for LinkedIn sign-in. authorize exchanges an authorization code for
 * an access token by form POST. getUserId then fetches the member's id, authenticated by an
 * Authorization header, with the reply format chosen through x-li-format.
 */
package com.alvalix.connectcom.sources.linkedin;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;

import rx.Observable;

public interface LinkedInAPI {
    @FormUrlEncoded
    @POST("/uas/oauth2/accessToken")
    Observable<LinkedInAccessTokenResponse> authorize(
            @Field("grant_type") String grantType,
            @Field("code") String code,
            @Field("redirect_uri") String redirectUri,
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret
    );

    @GET("/v1/people/~:(id)")
    Observable<LinkedInIdResponse> getUserId(
            @Header("Authorization") String authHeader,
            @Header("x-li-format") String formatHeader
    );
}
