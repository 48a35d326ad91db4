// Stand-in for the Digits SDK (phone sign-in, not served): receives the outcome of a sign-in.
package com.digits.sdk.android;

public interface AuthCallback {

    void success(DigitsSession session, String phoneNumber);

    void failure(DigitsException exception);
}
