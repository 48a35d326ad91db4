/*
 * Holds one public mutable boolean, hasCursor, which callers set directly because no constructor
 * is declared, and toString prints it quoted.
 */
package com.digits.sdk.android.events;

import android.support.annotation.NonNull;

import com.digits.sdk.android.internal.Beta;

@Beta
public class ContactsLookupStartDetails {
    @NonNull
    public boolean hasCursor;

    @Override
    public String toString() {
        // Output looks like ClassName{hasCursor='true'}, with the runtime class name, so
        // subclasses print their own name.
        return getClass().getName() + "{" +
                "hasCursor='" + hasCursor + '\'' +
                '}';
    }
}
