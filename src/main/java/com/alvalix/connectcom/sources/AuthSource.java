/*
 * Lists the contact sources a user can connect, pairing each with a display name, a short code
 * used in API calls and lookups, and an optional in-app billing item. Codes round-trip through
 * toSourceCode and fromSourceCode, while toString yields the display name. Only LINKED_IN carries
 * a billing item; getBillingItem swaps it for a test item on builds reported as debug-signed.
 */
package com.alvalix.connectcom.sources;

import android.content.Context;

import com.alvalix.connectcom.inappbilling.BillingItem;
import com.alvalix.connectcom.util.EnvironmentDetector;

public enum AuthSource {

    FACEBOOK(SourcesHolder.FACEBOOK_SOURCE, SourcesCodeHolder.FACEBOOK_SOURCE_CODE, null),
    LINKED_IN(SourcesHolder.LINKED_IN_SOURCE, SourcesCodeHolder.LINKED_IN_SOURCE_CODE, BillingItem.LINKEDIN),
    FOURSQUARE(SourcesHolder.FOURSQUARE_SOURCE, SourcesCodeHolder.FOURSQUARE_SOURCE_CODE, null),
    GOOGLE_CONTACTS(SourcesHolder.GOOGLE_CONTACTS_SOURCE, SourcesCodeHolder.GOOGLE_CONTACTS_SOURCE_CODE, null),
    TWITTER(SourcesHolder.TWITTER_SOURCE, SourcesCodeHolder.TWITTER_SOURCE_CODE, null),
    PHONE(SourcesHolder.PHONE_SOURCE, SourcesCodeHolder.PHONE_SOURCE_CODE, null),
    INSTAGRAM(SourcesHolder.INSTAGRAM_SOURCE, SourcesCodeHolder.INSTAGRAM_SOURCE_CODE, null),
    CONNECT(SourcesHolder.CONNECT_SOURCE, SourcesCodeHolder.CONNECT_SOURCE_CODE, null);

    private final String sourceName;
    private final String sourceCode;
    private final BillingItem billingItem;


    /**
     * Create a source. The billing item is null for free integrations.
     */
    AuthSource(final String sourceName, final String sourceCode, final BillingItem billingItem) {
        this.sourceName = sourceName;
        this.sourceCode = sourceCode;
        this.billingItem = billingItem;
    }

    /**
     * Scans every constant, comparing codes, and returns null when none matches, e.g. "li" gives
     * LINKED_IN but "xx" gives null. A null argument throws, because equals is called on it.
     */
    public static AuthSource fromSourceCode(final String sourceCode) {
        for (final AuthSource authSource : AuthSource.values()) {
            if (sourceCode.equals(authSource.sourceCode)) {
                return authSource;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Returns the display name rather than the constant name, so PHONE prints as "iPhone" and
        // GOOGLE_CONTACTS as "Google Contacts".
        return sourceName;
    }

    public String toSourceCode() {
        return sourceCode;
    }

    /**
     * Depends only on the declared item and not on build signing, so it is true for LINKED_IN
     * alone.
     */
    public boolean hasBillingItem() {
        return billingItem != null;
    }

    public BillingItem getBillingItem(final Context context) {
        // For a paid source on a build that EnvironmentDetector reports as debug-signed, the
        // test-purchased item is returned instead. Free sources give null either way.
        if (billingItem != null && EnvironmentDetector.isSignedWithDebugKey(context, getClass())) {
            return BillingItem.TEST_PURCHASED;
        }
        return billingItem;
    }

    public static class SourcesHolder {
        public static final String FACEBOOK_SOURCE = "Facebook";
        public static final String LINKED_IN_SOURCE = "LinkedIn";
        public static final String FOURSQUARE_SOURCE = "Foursquare";
        public static final String GOOGLE_CONTACTS_SOURCE = "Google Contacts";
        public static final String TWITTER_SOURCE = "Twitter";
        public static final String PHONE_SOURCE = "iPhone";
        public static final String INSTAGRAM_SOURCE = "Instagram";
        public static final String CONNECT_SOURCE = "Connect";
    }

    /**
     * Short codes passed to the API and matched by fromSourceCode; they must stay unique for that
     * lookup to find the right constant.
     */
    public static class SourcesCodeHolder {
        public static final String FACEBOOK_SOURCE_CODE = "fb";
        public static final String LINKED_IN_SOURCE_CODE = "li";
        public static final String FOURSQUARE_SOURCE_CODE = "fs";
        public static final String GOOGLE_CONTACTS_SOURCE_CODE = "gc";
        public static final String TWITTER_SOURCE_CODE = "tw";
        public static final String PHONE_SOURCE_CODE = "ip";
        public static final String INSTAGRAM_SOURCE_CODE = "ig";
        public static final String CONNECT_SOURCE_CODE = "cn";
    }
}
