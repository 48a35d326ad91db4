// Stand-in for the Digits SDK (phone sign-in, not served): an event that carries no details.
package com.digits.sdk.android.events;

public class EmptyDigitsDetails {

    @Override
    public String toString() {
        return getClass().getName() + "{}";
    }
}
