/*
 * Holds a public mutable match count, which is 0 until set, and toString renders it as
 * matchCount='n'.
 */
package com.digits.sdk.android.events;

import com.digits.sdk.android.internal.Beta;

@Beta
public class ContactsLookupSuccessDetails {
    public int matchCount;

    @Override
    public String toString() {
        return getClass().getName() + "{" +
                "matchCount='" + matchCount + '\'' +
                '}';
    }
}
