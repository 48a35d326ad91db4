/*
 * Runs Foursquare's token-in-redirect login without a network call of its own.
 * buildAuthenticateUrl() adds client id, response_type=token and redirect URI, the last two taken
 * from string resources, to the authenticate URL. A callback is recognised by isCallbackUrl(), and
 * requestAuthorizationCode() reads the token straight out of that URL's fragment; no URL is
 * treated as a cancel.
 */
package com.alvalix.connectcom.sources.foursquare;

import android.content.Context;
import android.net.Uri;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.sources.AccessTokenProvider;
import com.alvalix.connectcom.sources.AuthSource;
import com.alvalix.connectcom.sources.OAuth2AuthProvider;
import com.alvalix.connectcom.util.UriUtils;
import com.google.inject.Inject;

import rx.Observable;

final class FoursquareService implements OAuth2AuthProvider {

    private static final Uri AUTHENTICATE_URI = Uri.parse("https://foursquare.com/oauth2/authenticate");
    private static final String ACCESS_TOKEN = "access_token=";
    @Inject private Context context;

    public FoursquareService() { }

    @Override
    public AuthSource getAuthSource() {
        return AuthSource.FOURSQUARE;
    }

    @Override
    public boolean isCallbackUrl(Uri url) {
        // Both parts must hold: the URL broadly matches the redirect URI and its fragment begins
        // with access_token=. The null check keeps startsWith from throwing.
        return UriUtils.isUriBroadlySimilar(url, Uri.parse(context.getString(R.string.foursquare_redirect_uri))) &&
                url.getFragment() != null &&
                url.getFragment().startsWith(ACCESS_TOKEN);
    }

    @Override
    public boolean isCancelUrl(Uri url) {
        return false;
    }

    @Override
    public Observable<Uri> buildAuthenticateUrl() {
        return Observable.just(AUTHENTICATE_URI.buildUpon()
                .appendQueryParameter("client_id", context.getString(R.string.foursquare_client_id))
                .appendQueryParameter("response_type", "token")
                .appendQueryParameter("redirect_uri", context.getString(R.string.foursquare_redirect_uri))
                .build());
    }

    @Override
    public Observable<? extends AccessTokenProvider> requestAuthorizationCode(Uri callbackUri) {
        // Expects a URL that passed isCallbackUrl(), so the fragment is non-null; e.g. fragment
        // access_token=abc123 yields token abc123.
        return Observable.just(new FoursquareResponse(callbackUri.getFragment().replace(ACCESS_TOKEN, "")));
    }

}
