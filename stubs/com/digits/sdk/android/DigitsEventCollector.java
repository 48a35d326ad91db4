// Stand-in for the Digits SDK (phone sign-in, not served): collects find-friends events; plain no-op.
package com.digits.sdk.android;

import com.digits.sdk.android.events.InviteClickedOnFindFriendScreenDetails;

class DigitsEventCollector {

    void inviteClickedOnFindFriendScreen(InviteClickedOnFindFriendScreenDetails details) {
    }
}
