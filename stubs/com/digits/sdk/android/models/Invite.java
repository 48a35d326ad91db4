// Stand-in for the Digits SDK (phone sign-in, not served): an invite sent to a phone number.
package com.digits.sdk.android.models;

public class Invite {

    public final String normalizedInviteePhone;
    public final Status inviteStatus;

    public Invite(String normalizedInviteePhone, Status inviteStatus) {
        this.normalizedInviteePhone = normalizedInviteePhone;
        this.inviteStatus = inviteStatus;
    }

    public enum Status {
        PENDING,
        CONVERTED
    }
}
