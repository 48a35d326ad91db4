package com.digits.sdk.android.internal;

/**
 * This annotation indicates that this class, method, or field is
 * available for Alpha features.
 */
public @interface Alpha {

    /**
     * Alpha feature name.
     */
    enum Feature {
        /**
         * Invites is the only Alpha feature this enum defines.
         */
        Invites,
    }
}
