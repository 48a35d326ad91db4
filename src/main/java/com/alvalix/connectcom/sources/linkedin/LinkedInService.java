/*
 * Drives LinkedIn's authorization-code sign-in and turns it into a LinkedInAccessTokenProvider.
 * Each instance draws one random state at construction and puts it in the URL from
 * buildAuthenticateUrl. isCallbackUrl and isCancelUrl accept a redirect only if it echoes that
 * state, so the instance that built the URL must also judge the redirect. requestAuthorizationCode
 * then exchanges the code for a token, uses the token to fetch the member id, and emits both
 * together.
 */
package com.alvalix.connectcom.sources.linkedin;

import android.content.Context;
import android.net.Uri;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.sources.AccessTokenProvider;
import com.alvalix.connectcom.sources.AuthSource;
import com.alvalix.connectcom.sources.OAuth2AuthProvider;
import com.alvalix.connectcom.util.UriUtils;
import com.google.inject.Inject;

import java.security.SecureRandom;
import java.util.Random;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LinkedInService implements OAuth2AuthProvider {
    private static final String ERROR = "error";
    private static final String CODE = "code";

    private static final Uri AUTHENTICATE_URI =
            Uri.parse("https://www.linkedin.com/uas/oauth2/authorization");
    private final Context context;
    /**
     * Fixed for the life of the instance, so every URL this instance builds carries the same
     * value.
     */
    private final String state;
    private final LinkedInAPI linkedInAPI;

    @Inject
    public LinkedInService(final Context context, final LinkedInAPI linkedInAPI) {
        this.context = context;
        this.linkedInAPI = linkedInAPI;

        final int randomLength = 24;
        this.state = randomString(randomLength);
    }

    /**
     * Builds len characters, each drawn uniformly from the 62 letters and digits. For the 24 used
     * here that gives about 24 × 5.95 ≈ 143 bits of randomness.
     */
    private String randomString(int len){
        final String symbols = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        final char[] alphabet = symbols.toCharArray();
        StringBuilder sb = new StringBuilder();
        // The OAuth state guards against forged callbacks, so it must be unpredictable
        Random rng = new SecureRandom();
        for (int i = 0; i < len; i++) {
            char c = alphabet[rng.nextInt(alphabet.length)];
            sb.append(c);
        }
        return sb.toString();
    }

    @Override
    public AuthSource getAuthSource() {
        return AuthSource.LINKED_IN;
    }

    @Override
    public boolean isCallbackUrl(final Uri url) {
        boolean uriBroadlySimilar = UriUtils.isUriBroadlySimilar(url,
                Uri.parse(context.getString(R.string.linkedin_redirect_uri)));

        boolean hasCode = url.getQueryParameterNames().contains(CODE);

        final String returnedState = url.getQueryParameter("state");
        boolean correctState = false;

        if (returnedState != null && state.equals(returnedState)) {
            correctState = true;
        }

        // A missing code, or a state that is absent or differs from this instance's, keeps the URL
        // from counting as a callback even when its address matches.
        return uriBroadlySimilar && hasCode && correctState;
    }

    /**
     * Recognizes a redirect that reports an error. It runs the same address and state checks as
     * isCallbackUrl but looks for an error parameter instead of code.
     */
    @Override
    public boolean isCancelUrl(final Uri url) {
        boolean uriBroadlySimilar = UriUtils.isUriBroadlySimilar(url,
                Uri.parse(context.getString(R.string.linkedin_redirect_uri)));

        boolean hasError = url.getQueryParameterNames().contains(ERROR);

        final String returnedState = url.getQueryParameter("state");
        boolean correctState = false;

        if (returnedState != null && state.equals(returnedState)) {
            correctState = true;
        }

        return uriBroadlySimilar && hasError && correctState;
    }

    @Override
    public Observable<Uri> buildAuthenticateUrl() {
        return Observable.just(AUTHENTICATE_URI.buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", context.getString(R.string.linkedin_api_key))
                .appendQueryParameter("state", state)
                .appendQueryParameter("redirect_uri",
                        context.getString(R.string.linkedin_redirect_uri))
                .build());
    }

    /**
     * The token call and the id call run one after the other on the io scheduler. An error from
     * either ends the stream without emitting a provider.
     */
    @Override
    public Observable<? extends AccessTokenProvider> requestAuthorizationCode(final Uri callbackUrl) {
        final String code = callbackUrl.getQueryParameter(CODE);
        // One-slot array so the anonymous Func1 classes can share the token. The first flatMap
        // stores it before the second reads it.
        final String[] access_token = new String[1];

        return linkedInAPI.authorize("authorization_code", code, context.getString(R.string.linkedin_redirect_uri),
                context.getString(R.string.linkedin_api_key), context.getString(R.string.linkedin_secret_key))
                .flatMap(new Func1<LinkedInAccessTokenResponse, Observable<LinkedInIdResponse>>() {
                    @Override
                    public Observable<LinkedInIdResponse> call(LinkedInAccessTokenResponse linkedInAccessTokenResponse) {
                        access_token[0] = linkedInAccessTokenResponse.getAccessToken();

                        // The profile request is authorized as "Bearer <token>", and the json
                        // format header asks for a JSON reply for Gson to parse.
                        return linkedInAPI.getUserId(String.format("Bearer %s", access_token[0]), "json");
                    }
                }).flatMap(new Func1<LinkedInIdResponse, Observable<LinkedInAccessTokenProvider>>() {
                    @Override
                    public Observable<LinkedInAccessTokenProvider> call(LinkedInIdResponse linkedInIdResponse) {
                        // Combines the fetched member id with the token saved in the first step.
                        return Observable.just(new LinkedInAccessTokenProvider(linkedInIdResponse.getId(), access_token[0]));
                    }
                }).subscribeOn(Schedulers.io());
    }
}
