/*
 * Instagram version of the OAuth2 sign-in dialog, which adds no behavior of its own beyond giving
 * its base class the injected InstagramService for building URLs and requesting tokens.
 */
package com.alvalix.connectcom.sources.instagram;

import android.os.Bundle;

import com.alvalix.connectcom.sources.OAuth2AuthDialog;
import com.alvalix.connectcom.sources.OAuth2AuthProvider;
import com.google.inject.Inject;

public final class InstagramAuthDialog extends OAuth2AuthDialog {
    @Inject
    private InstagramService instagramService;

    @Override
    public void onCreate(final Bundle inState) {
        super.onCreate(inState);
    }

    @Override
    protected OAuth2AuthProvider getAuthProvider() {
        return instagramService;
    }
}
