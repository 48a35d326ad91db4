// Stand-in for the Facebook SDK 4.x login (sign-in, replaced here). Logging in asks the user for
// the name of the Facebook account in a dialog; a name that was entered becomes the login (a new
// random token, which the Graph stand-in answers for with that name), a cancelled or empty entry is
// reported as cancelled. logOut clears the current token.
package com.facebook.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;

import java.security.SecureRandom;
import java.util.Collection;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();
    private static final SecureRandom RANDOM = new SecureRandom();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        final FacebookCallback<LoginResult> callback = this.callback;
        if (callback == null) return;
        if (fragment == null || fragment.getActivity() == null) {
            callback.onError(new FacebookException("Login needs a fragment to show in"));
            return;
        }
        final EditText nameInput = new EditText(fragment.getActivity());
        nameInput.setHint("Name on Facebook");
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle("Log in with Facebook")
                .setView(nameInput)
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameInput.getText().toString().trim();
                        if (name.isEmpty()) {
                            callback.onCancel();
                            return;
                        }
                        String userId = String.valueOf(Math.abs(RANDOM.nextLong()));
                        AccessToken token = new AccessToken(Long.toHexString(RANDOM.nextLong())
                                + Long.toHexString(RANDOM.nextLong()), null, userId);
                        GraphRequest.recordLogin(token, name);
                        AccessToken.setCurrentAccessToken(token);
                        callback.onSuccess(new LoginResult(token));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
