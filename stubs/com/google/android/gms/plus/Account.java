// Stand-in for the Google+ Account API (not served): no account is signed in unless a test sets one with
// setSignedInAccountName; clearing or revoking signs it out again.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class Account {

    private static String accountName;

    public static synchronized void setSignedInAccountName(String name) {
        accountName = name;
    }

    public synchronized String getAccountName(GoogleApiClient client) {
        return accountName;
    }

    public void clearDefaultAccount(GoogleApiClient client) {
        setSignedInAccountName(null);
    }

    public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
        setSignedInAccountName(null);
        client.disconnect();
        return new PendingResult<Status>(Status.RESULT_SUCCESS);
    }
}
