// Stand-in for the Digits SDK (phone sign-in, not served): marks Beta features.
package com.digits.sdk.android.internal;

public @interface Beta {
}
