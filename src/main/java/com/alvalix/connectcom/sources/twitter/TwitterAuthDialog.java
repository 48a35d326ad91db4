/*
 * Plugs Twitter into the shared OAuth dialog: the injected TwitterService builds the sign-in
 * address and exchanges tokens, and the injected registration factory sends the resulting
 * credentials to the backend.
 */
package com.alvalix.connectcom.sources.twitter;

import android.os.Bundle;

import com.alvalix.connectcom.sources.OAuth2AuthDialog;
import com.alvalix.connectcom.sources.OAuth2AuthProvider;
import com.google.inject.Inject;

public class TwitterAuthDialog extends OAuth2AuthDialog {
    @Inject
    private TwitterRegisterAuthSourceWithAPI.Factory twitterRegisterAuthSourceWithAPIFactory;
    @Inject
    private TwitterService twitterService;

    public static TwitterAuthDialog create() {
        return new TwitterAuthDialog();
    }

    @Override
    public void onCreate(final Bundle savedBundleInstance) {
        super.onCreate(savedBundleInstance);
        // Replaces the base dialog's factory, so sources authorized here are posted through the
        // Twitter-specific registration call.
        authWebServiceFuncFactory = twitterRegisterAuthSourceWithAPIFactory;
    }

    @Override
    protected OAuth2AuthProvider getAuthProvider() {
        return twitterService;
    }
}
