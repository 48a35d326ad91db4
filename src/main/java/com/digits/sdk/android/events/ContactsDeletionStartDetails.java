/*
 * Beta-marked subtype of EmptyDigitsDetails that adds no members; only its type distinguishes it.
 */
package com.digits.sdk.android.events;

import com.digits.sdk.android.internal.Beta;

@Beta
public class ContactsDeletionStartDetails extends EmptyDigitsDetails {
}
