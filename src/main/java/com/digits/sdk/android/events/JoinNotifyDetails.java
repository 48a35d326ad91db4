/*
 * Carries one immutable count of attributable invites, fixed by the constructor and printed by
 * toString as attributableInvites='n'. The constructor accepts any int, including zero and
 * negative values.
 */
package com.digits.sdk.android.events;

import com.digits.sdk.android.internal.Beta;

@Beta
public class JoinNotifyDetails {
    public final int attributableInvites;

    public JoinNotifyDetails(int attributableInvites) {
        this.attributableInvites = attributableInvites;
    }

    @Override
    public String toString() {
        return getClass().getName() + "{" +
                "attributableInvites='" + attributableInvites + '\'' +
                '}';
    }
}
