// Stand-in for the Facebook SDK 4.x login (sign-in, replaced here). Facebook cannot be reached, so
// a login attempt reports an error to the registered callback; logOut clears the current token.
package com.facebook.login;

import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        if (callback != null) {
            callback.onError(new FacebookException("Facebook login is not available"));
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
