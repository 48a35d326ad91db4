// Stand-in for the Digits SDK (phone sign-in, not served): a Digits user found among the contacts.
package com.digits.sdk.android.models;

public class DigitsUser {

    public final long id;
    public final String normalizedPhoneNumber;

    public DigitsUser(long id, String normalizedPhoneNumber) {
        this.id = id;
        this.normalizedPhoneNumber = normalizedPhoneNumber;
    }
}
