/*
 * Drives Instagram's authorization-code sign-in. buildAuthenticateUrl gives the authorize-page
 * address, built from the client id and redirect URI in string resources. isCallbackUrl spots the
 * redirect back to that URI, and requestAuthorizationCode takes the code from that redirect and
 * trades it for an access token through InstagramAPI. One redirect-URI resource feeds all three
 * steps, so changing it changes each of them.
 */
package com.alvalix.connectcom.sources.instagram;

import android.content.Context;
import android.net.Uri;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.sources.AuthSource;
import com.alvalix.connectcom.sources.OAuth2AuthProvider;
import com.alvalix.connectcom.util.UriUtils;
import com.google.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

final class InstagramService implements OAuth2AuthProvider {
    private static final Uri AUTHORIZE_URL =
            Uri.parse("https://api.instagram.com/oauth/authorize/");

    private final Context context;
    private final InstagramAPI api;

    @Inject
    public InstagramService(final Context context,
                            final InstagramAPI api) {
        this.context = context;
        this.api = api;
    }

    @Override
    public AuthSource getAuthSource() {
        return AuthSource.INSTAGRAM;
    }

    /**
     * Matching is left to UriUtils.isUriBroadlySimilar against the configured redirect URI; no
     * query parameter is checked here.
     */
    @Override
    public boolean isCallbackUrl(final Uri url) {
        return UriUtils.isUriBroadlySimilar(url,
                Uri.parse(context.getString(R.string.instagram_redirect_uri)));
    }

    /**
     * Always false, so no Instagram URL is classed as a cancellation.
     */
    @Override
    public boolean isCancelUrl(final Uri url) {
        return false;
    }

    @Override
    public Observable<Uri> buildAuthenticateUrl() {
        return Observable.just(AUTHORIZE_URL.buildUpon()
                .appendQueryParameter("client_id", context.getString(R.string.instagram_client_id))
                .appendQueryParameter("redirect_uri",
                        context.getString(R.string.instagram_redirect_uri))
                .appendQueryParameter("response_type", "code")
                .build());
    }

    /**
     * Reads the code query parameter from the redirect, which is null if absent, and posts it with
     * the client secret and grant type authorization_code. subscribeOn(Schedulers.io()) runs the
     * network call on the io scheduler rather than the subscribing thread.
     */
    @Override
    public Observable<InstagramResponse> requestAuthorizationCode(final Uri callbackUrl) {
        return api.requestAccessToken(context.getString(R.string.instagram_client_id),
                context.getString(R.string.instagram_secret), "authorization_code",
                context.getString(R.string.instagram_redirect_uri),
                callbackUrl.getQueryParameter("code"))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<InstagramResponse>() {
                    @Override
                    public void call(final InstagramResponse instagramResponse) {
                    }
                });
    }
}
