/*
 * The per-service OAuth2 steps: build the login URL, recognize callback and cancel URLs, and turn
 * a callback into a token provider.
 */
package com.alvalix.connectcom.sources;

import android.net.Uri;

import rx.Observable;

public interface OAuth2AuthProvider {

    AuthSource getAuthSource();

    boolean isCallbackUrl(Uri uri);

    boolean isCancelUrl(Uri uri);

    Observable<Uri> buildAuthenticateUrl();

    Observable<? extends AccessTokenProvider> requestAuthorizationCode(Uri oAuthUrl);
}
