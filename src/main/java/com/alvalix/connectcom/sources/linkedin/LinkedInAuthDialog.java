/*
 * LinkedIn version of the OAuth2 sign-in dialog: it supplies LinkedInService as the provider and
 * puts in a LinkedIn-specific registration step.
 */
package com.alvalix.connectcom.sources.linkedin;

import android.os.Bundle;

import com.alvalix.connectcom.sources.OAuth2AuthDialog;
import com.alvalix.connectcom.sources.OAuth2AuthProvider;
import com.google.inject.Inject;

public class LinkedInAuthDialog extends OAuth2AuthDialog {
    @Inject private LinkedInService linkedInService;
    @Inject private LinkedInRegisterAuthSourceWithAPI.Factory linkedInRegisterAuthSourceWithAPIFactory;

    public static LinkedInAuthDialog create() {
        return new LinkedInAuthDialog();
    }

    @Override
    public void onCreate(final Bundle savedBundleInstance) {
        super.onCreate(savedBundleInstance);
        // Sets the base class's authWebServiceFuncFactory to the LinkedIn factory. Its
        // registration step expects the LinkedInAccessTokenProvider that LinkedInService produces.
        authWebServiceFuncFactory = linkedInRegisterAuthSourceWithAPIFactory;
    }

    @Override
    protected OAuth2AuthProvider getAuthProvider() {
        return linkedInService;
    }
}
