// Stand-in for the Digits SDK (phone sign-in, not served): picks how to send an invite to a contact.
package com.digits.sdk.android.internal;

public interface InviteStrategyChooser {

    void show(String displayName, String phoneNumber, String emailAddress);
}
