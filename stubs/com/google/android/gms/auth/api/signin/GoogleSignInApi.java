// Stand-in for Google Play services' GoogleSignInApi (not served): nobody is signed in unless a test sets an
// account with setSignedInAccount; the sign-in screen's result then carries that account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private static final int SIGN_IN_REQUIRED = 4;
    private static final int CANCELED = 16;

    private static GoogleSignInAccount signedInAccount;

    /** Sets the account that the sign-in screen answers with; null means nobody can sign in. */
    public static synchronized void setSignedInAccount(GoogleSignInAccount account) {
        signedInAccount = account;
    }

    private static synchronized GoogleSignInAccount getSignedInAccount() {
        return signedInAccount;
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(null, new Status(CANCELED, "Sign-in cancelled"));
        }
        GoogleSignInAccount account = getSignedInAccount();
        if (account == null) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_REQUIRED, "Not signed in"));
        }
        return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
    }
}
