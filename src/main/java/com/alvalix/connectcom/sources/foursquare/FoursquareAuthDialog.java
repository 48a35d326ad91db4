/*
 * Plugs Foursquare into the shared OAuth2 dialog: create() makes a fresh instance, and
 * getAuthProvider() hands the base class the injected FoursquareService, which builds the login
 * URL and reads the token from the callback.
 */
package com.alvalix.connectcom.sources.foursquare;

import com.alvalix.connectcom.sources.OAuth2AuthDialog;
import com.alvalix.connectcom.sources.OAuth2AuthProvider;
import com.google.inject.Inject;

/**
 * {@link com.alvalix.connectcom.sources.AuthFragment} for Foursquare authentication {@link android.webkit.WebView}
 */
public final class FoursquareAuthDialog extends OAuth2AuthDialog {

    public static FoursquareAuthDialog create() {
        return new FoursquareAuthDialog();
    }

    @Inject private FoursquareService foursquareService;

    @Override
    protected OAuth2AuthProvider getAuthProvider() {
        return foursquareService;
    }
}
