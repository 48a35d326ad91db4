// Stand-in for the Digits SDK (phone sign-in, not served): told when the user invites a contact.
package com.digits.sdk.android;

interface InviteActionCallback {

    void onInvite(String contactId, String displayName, String phoneNumber);
}
